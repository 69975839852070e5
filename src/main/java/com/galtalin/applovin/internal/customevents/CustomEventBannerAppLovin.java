package com.galtalin.applovin.internal.customevents;

import android.content.Context;
import android.util.Log;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.galtalin.applovin.internal.log.AdLogWriter;
import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.banner.CustomEventBanner;
import com.galtalin.base.ads.internal.utils.ProguardTarget;

import java.util.Map;

/**
 * Mediation adapter that loads one AppLovin banner view and passes its load, display and click
 * events to the CustomEventBannerListener given to loadBanner.
 */
final public class CustomEventBannerAppLovin extends CustomEventBanner {

	private final String logTag = CustomEventBannerAppLovin.class.getSimpleName();
	private Context			context;
	private CustomEventBannerListener listener;
	private Map<String, Object> extras;
	private Map<String, String> serverParameters;
	private String			appId;
	private int adWidth;
	private int adHeight;
	private AppLovinAdView adView;

	/**
	 * Needs a non-empty "aNAppId" in serverExtras. Without it, the request fails with INVALID_DATA
	 * and no view is created. serverExtras itself must not be null, because it is read outside any
	 * try block.
	 */
	@Override
	@ProguardTarget
	public final void loadBanner(Context context, CustomEventBannerListener customEventBannerListener,
									   Map<String, Object> localExtras, Map<String, String> serverExtras, XmAdSettings adSettings) {

		Log.d(logTag, logTag + " loadBanner called");

		this.context = context;
		this.listener = customEventBannerListener;
		this.extras = localExtras;
		this.serverParameters = serverExtras;

		// validate required parameters

		boolean isValidRequest = serverParameters.containsKey("aNAppId") && !serverParameters.get("aNAppId").isEmpty();

		if (isValidRequest == true) {

			// AppLovin Parameters
			appId = serverParameters.get("aNAppId");
			AppLovinSdkSettings settings = new AppLovinSdkSettings();
			new AdLogWriter();

			// Test ads follow the mediation settings' testing flag for this request.
			settings.setTestAdsEnabled(adSettings.isTesting());	// If testing is disabled, then the app is in production.
			AppLovinSdk sdk = AppLovinSdk.getInstance(appId, settings, this.context);

			// Read ad dimensions from client request parameter extra.
			// Get width and height from extra
			try {

				// Values go through toString, so both Integer and String extras parse: "250" gives
				// 250. A missing key, null localExtras or non-numeric text all end in the catch
				// below.
				adWidth = Integer.parseInt(extras.get("ad_width").toString());
				adHeight = Integer.parseInt(extras.get("ad_height").toString());

			}
			catch (Exception e) {

				// A bad or missing size is reported as INVALID_AD_SIZE, not INVALID_DATA, and no
				// banner is made.
				this.listener.onBannerFailedToLoad(logTag, XmErrorCode.INVALID_AD_SIZE);
				return;

			}

			// Instantiate an ad view with a predefined ad size chosen by the requested height.
			if (adHeight == 50) {

				// The size is picked from the exact height only: 50 gives BANNER, 90 gives LEADER
				// and 250 gives MREC. Any other height, such as 75 or 0, falls back to BANNER.
				adView = new AppLovinAdView (sdk, AppLovinAdSize.BANNER, this.context);

			}
			else if (adHeight == 90) {

				adView = new AppLovinAdView (sdk, AppLovinAdSize.LEADER, this.context);

			}
			else if (adHeight == 250) {

				adView = new AppLovinAdView (sdk, AppLovinAdSize.MREC, this.context);

			}
			else {

				//
				// BY DEFAULT BANNER
				//
				adView = new AppLovinAdView (sdk, AppLovinAdSize.BANNER, this.context);

			}

			// Set ad load listener
			adView.setAdLoadListener(loadListener);

			// Set ad display listener
			adView.setAdDisplayListener(displayListener);

			// Set ad click listener
			adView.setAdClickListener(clickListener);

			// All three listeners are attached before loadNextAd, so every load, display and click
			// result reaches them.
			try {

				Log.d(logTag, "Calling AppLovin to load banner ad");

				// Load next ad from applovin
				adView.loadNextAd();

			}
			catch (Exception e)	{

				// Any error thrown by the SDK while loading is reported as no fill.
				this.listener.onBannerFailedToLoad( logTag, XmErrorCode.NETWORK_NO_FILL );

			}

		}
		else {

			// Applovin required parameters are missing from request.
			this.listener.onBannerFailedToLoad( logTag, XmErrorCode.INVALID_DATA );

		}

	}


	/**
	 * Invoked when the Banner has become irrelevant; releases the ad view.
	 */
	@Override
	public final void onInvalidate() {

		// adView stays null when the request was rejected, so invalidating without a load does
		// nothing.
		if (adView != null) adView.destroy();

	}

	/**
	 * Listen for successful and failed ad loads.
	 */
	private AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {

		/**
		 * This method will be invoked when an ad loaded successfully.
		 * @param ad  Ad that was just loaded or refreshed.
		 */
		@Override
		public final void adReceived(final AppLovinAd ad) {

			Log.d(logTag, "AppLovin banner ad loaded successfully. Showing ad...");

			if (CustomEventBannerAppLovin.this.listener != null) {

				// The same adView is handed to mediation as the view to place on screen.
				CustomEventBannerAppLovin.this.listener.onBannerLoaded(logTag, adView);

			}

		}

		/**
		 * This method is invoked when an ad request failed to return
		 * a valid {@link com.applovin.sdk.AppLovinAd}.
		 *
		 * @param errorCode Please see {@link com.applovin.sdk.AppLovinErrorCodes}.
		 */
		@Override
		public final void failedToReceiveAd(final int errorCode) {

			Log.e(logTag, "AppLovin : Banner ad failed to load. Error code - " + errorCode );

			// 204 == No fill.
			if (errorCode == 204) Log.e(logTag, "AppLovin : NO FILL" );

			if (CustomEventBannerAppLovin.this.listener != null) {

				// Every AppLovin load error, not only 204, is reported to mediation as
				// NETWORK_NO_FILL. The raw code appears only in the log.
				CustomEventBannerAppLovin.this.listener.onBannerFailedToLoad(logTag, XmErrorCode.NETWORK_NO_FILL);

			}

		}

	};

	/**
	 * A listener which is invoked when an ad is displayed or hidden in an ad view.
	 */
	private AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {

		/**
		 * This method is invoked when an ad has been displayed in the view provided
		 * in {@link AppLovinAdView#AppLovinAdView(AppLovinSdk, AppLovinAdSize, Context)}.
		 *
		 * @param ad  Underlying {@link com.applovin.sdk.AppLovinAd} that was displayed.
		 */
		@Override
		public final void adDisplayed(AppLovinAd ad) {

			Log.d(logTag, "AppLovin banner ad displayed." );

			if (CustomEventBannerAppLovin.this.listener!= null) {

				// An ad being displayed is reported as the banner expanding, and hiding as
				// collapsing.
				CustomEventBannerAppLovin.this.listener.onBannerExpanded(logTag);

			}

		}

		/**
		 * This method is invoked when an ad has been hidden in the view provided
		 * in AppLovinAdView(AppLovinSdk, AppLovinAdSize, Context).
		 *
		 * @param ad  Underlying {@link com.applovin.sdk.AppLovinAd} that was hidden.
		 */
		@Override
		public final void adHidden(AppLovinAd ad) {

			Log.d(logTag, "AppLovin banner ad hidden." );

			// Inform user that banner is now collapsed
			listener.onBannerCollapsed(logTag);

		}

	};

	/**
	 * A listener which is invoked when an ad in an ad view is clicked.
	 */
	private AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {

		/**
		 * This method is invoked when an ad has been clicked in the view provided
		 * in AppLovinAdView(AppLovinSdk, AppLovinAdSize, Context).
		 *
		 * @param ad Underlying {@link com.applovin.sdk.AppLovinAd} that was clicked.
		 */
		@Override
		public final void adClicked(AppLovinAd ad) {

			Log.d(logTag, "AppLovin banner ad clicked." );

			if (CustomEventBannerAppLovin.this.listener != null) {

				// A click is reported as a click and then as leaving the application, in that
				// order.
				CustomEventBannerAppLovin.this.listener.onBannerClicked(logTag);

				// Indicate to the user that the user will be leaving the application.
				CustomEventBannerAppLovin.this.listener.onLeaveApplication(logTag);

			}

		}

	};

}
