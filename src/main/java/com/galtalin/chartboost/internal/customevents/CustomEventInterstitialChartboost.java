package com.galtalin.chartboost.internal.customevents;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.interstitial.CustomEventInterstitial;
import com.galtalin.base.ads.internal.utils.ProguardTarget;

import java.util.ArrayList;
import java.util.Map;

/**
 * Chartboost interstitial adapter that only ever uses the "Default" location.
 */
public final class CustomEventInterstitialChartboost extends CustomEventInterstitial {

	private static final String tag = CustomEventInterstitialChartboost.class.getSimpleName();
	private CustomEventInterstitial.CustomEventInterstitialListener listener;
	private String appId;
	private String appSignature;
	/**
	 * Static, so the activity and the cached-location list are shared by every instance of this
	 * adapter.
	 */
	private static Activity activity;
	private static ArrayList<String> cachedLocations = new ArrayList<String>();

	@Override
	@ProguardTarget
	public final void loadInterstitial(Context context, CustomEventInterstitial.CustomEventInterstitialListener listener, Map<String, Object> localExtras, Map<String, String> serverExtras , XmAdSettings xmAdSettings ) {
		this.listener = listener;
		// Both aNAppId and appSignature are required; if either is missing, the load is reported
		// as no fill.
		boolean validParams = (serverExtras.containsKey("aNAppId") && serverExtras.containsKey("appSignature"));

		if (validParams) {
			appId = serverExtras.get("aNAppId");
			appSignature = serverExtras.get("appSignature");

			try {
				// A non-Activity context throws ClassCastException here, which the catch below
				// reports as no fill.
				activity = (Activity) context;
				Chartboost.startWithAppId(activity, appId, appSignature);
				Chartboost.setShouldRequestInterstitialsInFirstSession(true);
				// With auto caching off, an ad is cached only by the explicit cacheInterstitial
				// call below.
				Chartboost.setAutoCacheAds(false);
				Chartboost.setMediation(Chartboost.CBMediation.CBMediationOther, "1.3.1");
				// Activity callbacks are off, so onCreate and onStart are called by hand before
				// caching.
				Chartboost.setActivityCallbacks(false);
				Chartboost.setLoggingLevel(CBLogging.Level.ALL);
				// The delegate is a Chartboost-wide setting, so callbacks go to whichever instance
				// set it last.
				Chartboost.setDelegate(delegate);
				// If the location is already cached, the listener is told it loaded without any
				// new request.
				if (cachedLocations.contains("Default")) {
					// Already cached
					delegate.didCacheInterstitial("Default");
				} else {
					Chartboost.onCreate(activity);
					Chartboost.onStart(activity);
					Chartboost.cacheInterstitial("Default");
				}
			} catch (Exception e) {
				Log.e(tag, "chartboost interstitial load failed - " + e.toString());
				listener.onInterstitialFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
			}
		} else {
			listener.onInterstitialFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
		}
	}

	@Override
	public final void showInterstitial() {
		if (cachedLocations.contains("Default")) {
			// The delegate is set again so that show callbacks reach this instance rather than a
			// later loader.
			Chartboost.setDelegate(delegate);
			Chartboost.showInterstitial("Default");
		} else {
			Log.e(tag, "Tried to show a chartboost interstitial ad before it finished loading. Please try again.");
		}
	}
	@Override
	public final void onInvalidate() {
		// The cached ad goes with the SDK, so the next load starts the SDK again for its activity.
		if (activity != null) {
			Chartboost.onDestroy(activity);
			cachedLocations.remove("Default");
			activity = null;
		}
	}

	private ChartboostDelegate delegate = new ChartboostDelegate() {

		/**
		 * Called when an interstitial has failed to load.
		 **/

		@Override
		public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {

			Log.e(tag,  "chartboost interstitial ad failed to load." + error.toString());

			if (listener != null) {
				listener.onInterstitialFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
			}
		}

		/**
		 * Called before requesting an interstitial <p/> Implement to control if you would like to allow an interstitial to be cached
		 *
		 * @return false to prevent an interstitial from caching
		 */

		@Override
		public boolean shouldRequestInterstitial(String location) {

			Log.d(tag, "chartboost shouldRequestInterstitial - location: " + location);

			// A location that is already cached is not requested again.
			return !cachedLocations.contains(location);
		}

		/**
		 * Called before displaying the interstitial <p/> Implement to control if you would like to prevent an interstitial from showing
		 *
		 * @return false to prevent an interstitial from showing
		 */

		@Override
		public boolean shouldDisplayInterstitial(String location) {

			Log.d(tag, "chartboost shouldDisplayInterstitial - location: " + location);

			// Only a cached location may be displayed.
			return (cachedLocations.contains(location));
		}

		/**
		 * Called after an interstitial has been loaded from the Chartboost servers and cached locally.
		 */

		@Override
		public void didCacheInterstitial(String location) {

			Log.d(tag, "chartboost interstitial ad loaded successfully.");

			if (!cachedLocations.contains(location)) {
				// "Default" is added whatever location was reported, and the check uses the
				// reported location.
				cachedLocations.add("Default");
			}

			if (listener != null) {
				listener.onInterstitialLoaded(tag);
			}
		}

		/**
		 * Called after an interstitial has been displayed on the screen.
		 */

		@Override
		public void didDisplayInterstitial(String location) {

			Log.d(tag, "chartboost interstitial ad shown.");

			if (listener != null) {
				listener.onInterstitialShown(tag);
			}
		}

		/**
		 * Called after an interstitial has been clicked.
		 */

		@Override
		public void didClickInterstitial(String location) {

			Log.d(tag, "chartboost interstitial ad clicked.");

			if (listener != null) {
				listener.onInterstitialClicked(tag);
			}
		}

		/**
		 * Called after an interstitial has been dismissed.
		 */
		@Override
		public void didDismissInterstitial(String location) {

			Log.d(tag, "chartboost interstitial ad dismissed.");

			// The location is removed so the next load fetches a fresh ad instead of reusing the
			// shown one.
			if (cachedLocations.contains(location)) {
				cachedLocations.remove(location);
			}

			if (activity != null) {
				Chartboost.onDestroy(activity);
			}

			if (listener != null) {
				listener.onInterstitialDismissed(tag);
			}
		}

		/**
		 * Called after an interstitial has been closed.
		 */
		@Override
		public void didCloseInterstitial(String location) {
			Log.d(tag, "chartboost interstitial ad closed.");
			// The same cleanup runs on close as on dismiss, but only dismiss notifies the
			// listener.
			if (cachedLocations.contains(location)) {
				cachedLocations.remove(location);
			}
			if (activity != null) {
				Chartboost.onDestroy(activity);
			}
		}

		/**
		 * Called when Chartboost has been initialized.
		 */
		@Override
		public void didInitialize() {
			Log.d(tag, "chartboost interstitial ad initialized.");
		}
	};
}
