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
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.galtalin.applovin.internal.log.AdLogWriter;
import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.video.CustomEventVideo;

import java.util.Map;

/**
 * Adapter that loads an AppLovin interstitial-size ad through the SDK ad service and plays it in
 * an AppLovinInterstitialAdDialog. Video events go to the CustomEventVideoListener.
 */
public class CustomEventVideoAppLovin extends CustomEventVideo {

	private final String logTag = CustomEventVideoAppLovin.class.getSimpleName();
	private Context			context;
	private CustomEventVideoListener listener;
	private AppLovinAd		ad;
	private String			appId;
	private AppLovinInterstitialAdDialog interstitialDialog;


	/**
	 * Needs a non-empty "aNAppId" in serverExtras, or the load fails with INVALID_DATA.
	 * localExtras is not read.
	 */
	@Override
	protected void load(Context context, CustomEventVideoListener customEventVideoListener, Map<String, Object> localExtras, Map<String, String> serverExtras, XmAdSettings adSettings) {

		this.context = context;
		this.listener = customEventVideoListener;

		// validate required parameters
		boolean isValidRequest = serverExtras.containsKey("aNAppId") && !serverExtras.get("aNAppId").isEmpty();

		if (isValidRequest == true) {

			// AppLovin Parameters
			appId = serverExtras.get("aNAppId");
			AppLovinSdkSettings settings = new AppLovinSdkSettings();
			new AdLogWriter();

			settings.setTestAdsEnabled(adSettings.isTesting());	// if TEST mode is disabled, app is in production.
			AppLovinSdk sdk = AppLovinSdk.getInstance(appId, settings, this.context);
			interstitialDialog = AppLovinInterstitialAd.create(sdk, this.context);
			interstitialDialog.setAdClickListener(clickListener);
			interstitialDialog.setAdDisplayListener(displayListener);
			// A playback listener is attached as well, so playback start and full completion are
			// forwarded.
			interstitialDialog.setAdVideoPlaybackListener(playbackListener);

			// load ad from AppLovin
			if (sdk.getAdService() != null) sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, loadListener);
			else {

				Log.e(logTag, "Applovin : applovin sdk service not ready");
				// A missing ad service is reported with the same code as a failed load.
				listener.onVideoAdFailedToLoad(logTag, XmErrorCode.NETWORK_NO_FILL);

			}

		}
		else {

			// Applovin required parameters are missing from request.
			this.listener.onVideoAdFailedToLoad( logTag, XmErrorCode.INVALID_DATA );

		}

	}

	@Override
	protected void pause(Context context) {}

	@Override
	protected void resume(Context context) {	}

	@Override
	protected void destroy(Context context) {}

	@Override
	protected void show() {

		Log.d(logTag, "AppLovin : Show Ad");

		// ad is set only by adReceived and is shown once. Showing before a successful load reports
		// NETWORK_INVALID_STATE through the load-failure callback.
		if(ad!=null) {
			interstitialDialog.showAndRender(ad);
			ad = null;
		}
		else {

			Log.e(logTag, "AppLovin Ads Not ready. Please load again.");
			listener.onVideoAdFailedToLoad(logTag, XmErrorCode.NETWORK_INVALID_STATE);

		}

	}

	private AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {

		/**
		 * This method will be invoked if an ad was received successfully.
		 * The ad is kept until it is shown or a later load fails.
		 *
		 * @param ad  Received ad.
		 */
		@Override
		public final void adReceived(AppLovinAd ad) {

			Log.d(logTag, "AppLovin : Interstitial Ad Loaded. " + ad.toString() + " Type = " + ad.getType() );

			// Kept for show. A later successful load replaces it.
			CustomEventVideoAppLovin.this.ad = ad;
			listener.onVideoAdLoaded(logTag);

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
			CustomEventVideoAppLovin.this.ad = null;
			listener.onVideoAdFailedToLoad(logTag, XmErrorCode.NETWORK_NO_FILL);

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

			Log.d(logTag, "AppLovin : Video Ad Clicked " );

			listener.onVideoAdClicked(logTag);
			// A click is reported as a click and then as leaving the application.
			listener.onVideoAdLeftApplication(logTag);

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

			Log.d(logTag, "AppLovin : Video Ad displayed" );
			listener.onVideoAdOpened(logTag);

		}

		/**
		 * This method will be invoked when the dialog hides an ad.
		 *
		 * @param ad  Underlying {@link AppLovinAd} that was hidden.
		 */
		@Override
		public final void adHidden(AppLovinAd ad) {

			Log.d(logTag, "AppLovin : Video Ad Hidden" );
			listener.onVideoAdClosed(logTag);


		}

	};

	/**
	 * A listener which is invoked when video playback begins or ends.
	 */
	private AppLovinAdVideoPlaybackListener playbackListener = new AppLovinAdVideoPlaybackListener() {

		/**
		 * Invoked when playback of the video begins.
		 * 
		 * @param ad Video ad that just began playing.
		 */
		@Override
		public final void videoPlaybackBegan(AppLovinAd ad) {

			Log.d(logTag, "AppLovin : Video Ad start playing" );
			listener.onVideoAdStartedPlaying(logTag);

		}

		/**
		 * Invoked when playback of the video ends.
		 * 
		 * @param ad                Video ad whose playback just ended.
		 * @param percentViewed     ranges between 0-100.
		 * @param fullyWatched      A boolean representing if the video was fully watched.
		 */
		@Override
		public final void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {

			Log.d(logTag, "AppLovin : Video Ad finished playing" );
			// Completion is reported only for a fully watched video. A partial view reports
			// nothing, whatever percentViewed is.
			if(fullyWatched)	listener.onVideoAdComplete(logTag);
			
		}

	};

}
