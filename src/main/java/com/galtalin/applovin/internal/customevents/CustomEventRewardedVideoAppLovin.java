package com.galtalin.applovin.internal.customevents;

import android.content.Context;
import android.util.Log;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.galtalin.applovin.internal.log.AdLogWriter;
import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.XmRewardItem;
import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.rwdvideo.CustomEventRewardedVideo;

import java.util.Map;

/**
 * Adapter for AppLovin incentivized interstitials. The SDK object preloads and holds the ad
 * itself. A reward is reported only when a verified reward map has arrived and playback ended
 * fully watched.
 */
public class CustomEventRewardedVideoAppLovin extends CustomEventRewardedVideo {

	private final String logTag = CustomEventRewardedVideoAppLovin.class.getSimpleName();
	private Context			context;
	private CustomEventRewardedVideoListener listener;
	private String			appId;
	private AppLovinIncentivizedInterstitial incentivizedInterstitial;

	/**
	 * Written by userRewardVerified and read by videoPlaybackEnded. It stays null until a reward
	 * is verified.
	 */
	Map rewardExtras = null;
	boolean rewardGranted = false;
	
	/**
	 * Needs a non-empty "aNAppId" in serverExtras, or the load fails with INVALID_DATA. Only
	 * loadListener is used here; the other four listeners are attached in show.
	 */
	@Override
	protected void load(Context context,
			CustomEventRewardedVideoListener customEventRewardedVideoListener,
			Map<String, Object> localExtras, Map<String, String> serverExtras, XmAdSettings adSettings) {

		this.context = context;
		this.listener = customEventRewardedVideoListener;

		// This field should come from server side with appId parameter.

		// validate required parameters
		boolean isValidRequest = serverExtras.containsKey("aNAppId") && !serverExtras.get("aNAppId").isEmpty();

		if (isValidRequest == true) {

			// AppLovin Parameters
			appId = serverExtras.get("aNAppId");
			AppLovinSdkSettings settings = new AppLovinSdkSettings();
			new AdLogWriter();

			settings.setTestAdsEnabled(adSettings.isTesting()); // If TEST mode is disabled, then app is in production mode.
			AppLovinSdk sdk = AppLovinSdk.getInstance(appId, settings, this.context);
			incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(sdk);
			incentivizedInterstitial.preload(loadListener);

		}
		else {

			// Applovin required parameters are missing from request.
			this.listener.onRwdVideoAdFailedToLoad( logTag, XmErrorCode.INVALID_DATA );

		}

	}

	/**
	 * A listener to receive successful and failed ad load notifications.
	 */
	private AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {

		/**
		 * This method is invoked when an ad request yielded a valid ad.
		 *
		 * @param ad  Ad that was just loaded.
		 */
		@Override
		public final void adReceived(AppLovinAd ad) {

			Log.d(logTag, "AppLovin : Rewarded Video Ad Loaded");

			listener.onRwdVideoAdLoaded(logTag);

		}

		/**
		 * This method is invoked when an ad request failed to return
		 * a valid {@link AppLovinAd}.
		 *
		 * @param errorCode Please see {@link com.applovin.sdk.AppLovinErrorCodes}.
		 */
		@Override
		public final void failedToReceiveAd(int errorCode) {

			Log.e(logTag, "AppLovin : Failed to Load rewarded video ad. ErrorCode = " + errorCode);
			if(errorCode == 204) Log.e(logTag, "AppLovin : Rewarded Video NO FILL");

			// All AppLovin error codes map to NETWORK_NO_FILL. Code 204 only adds a log line.
			listener.onRwdVideoAdFailedToLoad(logTag, XmErrorCode.NETWORK_NO_FILL);

		}

	};

	/**
	 * A listener which is invoked when the ad is clicked.
	 */
	private AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {

		/**
		 * This method is invoked when the ad has been clicked.
		 *
		 * @param ad Underlying {@link com.applovin.sdk.AppLovinAd} that was clicked.
		 */
		@Override
		public final void adClicked(AppLovinAd ad) {

			Log.d(logTag, "AppLovin : Ad Clicked" );

			listener.onRwdVideoAdClicked(logTag);
			Log.d(logTag, "AppLovin : Ad left application" );
			listener.onRwdVideoAdLeftApplication(logTag);

		}

	};

	/**
	 * A listener which is invoked when the ad is displayed or hidden.
	 */
	private AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {

		/**
		 * This method is invoked when the ad has been displayed.
		 *
		 * @param ad  Underlying {@link com.applovin.sdk.AppLovinAd} that was displayed.
		 */
		@Override
		public final void adDisplayed(AppLovinAd ad) {

			listener.onRwdVideoAdOpened(logTag);

		}

		/**
		 * This method is invoked when the ad has been hidden.
		 *
		 * @param ad  Underlying {@link com.applovin.sdk.AppLovinAd} that was hidden.
		 */
		@Override
		public final void adHidden(AppLovinAd ad) {

			listener.onRwdVideoAdClosed(logTag);

		}

	};
	
	/**
	 * A listener which is invoked when a user engages with a rewarded video.
	 */
	private AppLovinAdVideoPlaybackListener playbackListener = new AppLovinAdVideoPlaybackListener() {

		/**
		 * Invoked when playback of the rewarded video begins.
		 *
		 * @param ad Rewarded video ad that was just begun playing.
		 */
		@Override
		public final void videoPlaybackBegan(AppLovinAd ad) {

			listener.onRwdVideoAdStartedPlaying(logTag);

		}

		/**
		 * Invoked when playback of the rewarded video ends.
		 *
		 * @param ad                Rewarded video ad whose playback just ended.
		 * @param percentViewed     ranges between 0-100.
		 * @param fullyWatched      A boolean representing if the video was fully watched.
		 */
		@Override
		public final void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
			
			Log.d(logTag, "AppLovin videoPlaybackEnded - percentViewed:" + percentViewed);
			
			// Reward only when the video was fully watched and a verified reward was received.
			if(fullyWatched && rewardExtras != null) {
				
				// Both conditions are needed. If verification has not arrived by the time playback
				// ends, this callback reports no reward.
				try {
					
					// Both values are cast to String. A value of another type, or a missing
					// "amount", ends in the catch, and no reward is reported.
					String appLovinCurrency =  (String) rewardExtras.get("currency");
					String appLovinReward =  (String) rewardExtras.get("amount");
					
					// Round the reward to the nearest whole number if it contains decimal values
					int rewardAmount = Math.round(Float.parseFloat(appLovinReward));
					
					Log.d(logTag, "AppLovin : Rewarded " + appLovinCurrency +" " + appLovinReward);
				
					// The amount is parsed as a float and rounded to the nearest whole number:
					// "2.5" gives 3, "2.4" gives 2 and "10" gives 10.
					XmRewardItem rewardItem = new XmRewardItem(appLovinCurrency,rewardAmount); 
					listener.onRwdVideoAdComplete(logTag, rewardItem);
					
				}
				catch(Exception ex) {
					
					// A cast or parse failure ends here without calling the listener.
					new XmRewardItem("", 0);
					
				}
				
			}
			
			
		}

	};
	
	/**
	 * Receives the outcome of AppLovin reward validation. Only a verified reward is kept; quota,
	 * rejection and decline are logged, and a failed request does nothing.
	 */
	private AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener() {

	    /**
	     * This method is called when a reward validation request has
	     * succeeded; the returned {@link Map} is kept for the reward callback.
	     *
	     * @param ad AppLovinAd that was just rewarded.
	     * @param reward A {@link Map} object listing the currency/amount pair that
	     *               the end user should be rewarded with, under the keys
	     *               "currency" and "amount".
	     */
		@SuppressWarnings("rawtypes")
		@Override
		public final void userRewardVerified(AppLovinAd ad, Map reward) {
			
			// The map is stored rather than forwarded. The reward is reported from
			// videoPlaybackEnded once the video was fully watched.
			rewardExtras = reward;
			
		}

	    /**
	     * This method is called when the user has reached the reward quota.
	     *
	     * @param ad AppLovinAd corresponding to the reward request.
	     * @param response {@link Map} object with the key-value pairs from the server.
	     */
		@SuppressWarnings("rawtypes")
		@Override
		public final void userOverQuota(AppLovinAd ad, Map response) {
			
			Log.d(logTag, "AppLovin Reward validation request exceeded quota with response: " + response);
			
		}

	    /**
	     * This method is called when a reward validation request has failed.
	     *
	     * @param ad AppLovinAd corresponding to the reward request.
	     * @param code Error code for debugging purposes.
	     */
		@Override
		public final void validationRequestFailed(AppLovinAd ad, int code) {
			
		
			
		}

	    /**
	     * This method is called when a reward validation request was rejected.
	     *
	     * @param ad AppLovinAd that the reward was rejected for.
	     * @param response {@link Map} object with the key-value pairs from the server.
	     */
		@SuppressWarnings("rawtypes")
		@Override
		public final void userRewardRejected(AppLovinAd ad, Map response) {
			
			Log.d(logTag, "AppLovin : Reward validation request was rejected with response: " + response);
			
		}

	    /**
	     * This method is called when the user declines to view the ad.
	     *
	     * @param ad AppLovinAd for which ad the video was declined.
	     */
		@Override
		public final void userDeclinedToViewAd(AppLovinAd ad) {
			
			Log.d(logTag, "AppLovin : User declined to view ad");
			
		}
		
	};

	@Override
	protected void show() {

		// When no ad is ready, show does nothing and makes no callback.
		if (incentivizedInterstitial.isAdReadyToDisplay()) {
			// All four listeners are attached here, so display, click, playback and reward events
			// arrive only for ads shown through this call. An earlier ad's verified reward is
			// dropped, so only this ad's verification can reward it.
			rewardExtras = null;
			incentivizedInterstitial.show(this.context, rewardListener, playbackListener, displayListener, clickListener);

		}

	}
	
	@Override
	protected void pause(Context context) {}
	
	@Override
	protected void resume(Context context) {	}
	
    @Override
    protected void destroy(Context context) {}
	
    @Override
    protected void onInvalidate() {
    	
    }

}
