package com.galtalin.applovin.internal.customevents;

import android.content.Context;
import android.util.Log;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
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
import com.galtalin.base.ads.internal.interstitial.CustomEventInterstitial;

import java.util.Map;

/**
 * Adapter that loads an AppLovin interstitial through the SDK ad service, keeps it, and later
 * shows it in an AppLovinInterstitialAdDialog. Events go to the CustomEventInterstitialListener.
 */
public class CustomEventInterstitialAppLovin extends CustomEventInterstitial {

	private final String logTag = CustomEventInterstitialAppLovin.class.getSimpleName();
	private Context			context;
	private CustomEventInterstitialListener listener;
	private AppLovinAd		ad;
	private String			appId;
	private AppLovinInterstitialAdDialog interstitialDialog;


	/**
	 * Needs a non-empty "aNAppId" in serverExtras, or the load fails with INVALID_DATA.
	 * localExtras is not read.
	 */
	@Override
	public void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras, XmAdSettings adSettings) {

		this.context = context;
		this.listener = customEventInterstitialListener;

		// validate required parameters
		boolean isValidRequest = serverExtras.containsKey("aNAppId") && !serverExtras.get("aNAppId").isEmpty();

		if (isValidRequest == true) {

			// AppLovin Parameters
			appId = serverExtras.get("aNAppId");
			AppLovinSdkSettings settings = new AppLovinSdkSettings();
			new AdLogWriter();

			settings.setTestAdsEnabled(adSettings.isTesting()); // if TEST mode is disabled, app is in production.
			AppLovinSdk sdk = AppLovinSdk.getInstance(appId, settings, this.context);

			// The dialog is built and wired before the load starts, so it exists when
			// showInterstitial renders the stored ad. Load results come through loadListener on
			// the ad service, not through the dialog.
			interstitialDialog = AppLovinInterstitialAd.create(sdk, this.context);
			interstitialDialog.setAdClickListener(clickListener);
			interstitialDialog.setAdDisplayListener(displayListener);

			// load ad from AppLovin
			if (sdk.getAdService() != null) sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, loadListener);
			else {

				Log.e(logTag, "Applovin : applovin sdk service not ready");
				// A missing ad service is reported with the same code as a failed load.
				listener.onInterstitialFailedToLoad(logTag, XmErrorCode.NETWORK_NO_FILL);

			}

		}
		else {

			// Applovin required parameters are missing from request.
			this.listener.onInterstitialFailedToLoad( logTag, XmErrorCode.INVALID_DATA );

		}

	}

	@Override
	public void showInterstitial() {

		Log.d(logTag, "AppLovin : Show Ad");

		// ad is set only by adReceived and cleared by onInvalidate. Showing before a load
		// finishes, or after invalidation, reports NETWORK_INVALID_STATE through the load-failure
		// callback.
		if(ad!=null) interstitialDialog.showAndRender(ad);
		else {

			Log.e(logTag, "AppLovin Ads Not ready. Please load again.");
			listener.onInterstitialFailedToLoad(logTag, XmErrorCode.NETWORK_INVALID_STATE);

		}

	}

	private AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {

		/**
		 * This method will be invoked if an ad was received successfully.
		 * The ad is kept until it is shown.
		 *
		 * @param ad  Received ad.
		 */
		@Override
		public final void adReceived(AppLovinAd ad) {

			Log.d(logTag, "AppLovin : Interstitial Ad Loaded. " + ad.toString() + " Type = " + ad.getType() );

			// Storing the ad here is what lets showInterstitial render it. A later successful load
			// replaces it.
			CustomEventInterstitialAppLovin.this.ad = ad;
			listener.onInterstitialLoaded(logTag);

		}

		/**
		 * This method will be invoked if an ad could not be retrieved from the
		 * remote server.
		 *
		 * @param errorCode Please see {@link com.applovin.sdk.AppLovinErrorCodes}.
		 */
		@Override
		public final void failedToReceiveAd(final int errorCode) {

			Log.e(logTag, "AppLovin : Failed to load interstitial Ad. ErrorCode = " + errorCode);
			if(errorCode == 204) Log.e(logTag, "AppLovin Error - NO FILL");

			// All AppLovin error codes map to NETWORK_NO_FILL. Code 204 only adds a log line.
			listener.onInterstitialFailedToLoad(logTag, XmErrorCode.NETWORK_NO_FILL);

		}

	};

	/**
	 * This listener will be notified when an ad is clicked.
	 */
	private AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {

		/**
		 * This method will be invoked when an ad in an
		 * {@link AppLovinInterstitialAdDialog} is clicked.
		 *
		 * @param ad Underlying {@link AppLovinAd} that was clicked.
		 */
		@Override
		public final void adClicked(AppLovinAd ad) {

			Log.d(logTag, "AppLovin : Interstitial Ad Clicked ");

			listener.onInterstitialClicked(logTag);
			// A click is reported as a click and then as leaving the application.
			listener.onInterstitialLeaveApplication(logTag);

		}

	};

	/**
	 * This listener will be invoked when an ad is displayed or hidden.
	 */
	private AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {

		/**
		 * This method will be invoked when the dialog successfully displays an
		 * ad.
		 *
		 * @param ad  Underlying {@link AppLovinAd} that was displayed.
		 */
		@Override
		public final void adDisplayed(AppLovinAd ad) {

			Log.d(logTag, "AppLovin : Ad displayed");
			listener.onInterstitialShown(logTag);

		}

		/**
		 * This method will be invoked when the dialog hides an ad.
		 *
		 * @param ad  Underlying {@link AppLovinAd} that was hidden.
		 */
		@Override
		public final void adHidden(AppLovinAd ad) {

			Log.d(logTag, "AppLovin : Ad Hidden");
			listener.onInterstitialDismissed(logTag);

		}

	};

	/**
	 * Drops the loaded ad when this custom event becomes irrelevant.
	 */
	@Override
	public void onInvalidate() {

		ad = null;

	}

}
