/*
 * Loads and shows the game's interstitial and rewarded video ads. The constructor gives each ad a
 * listener and requests the first of each at once. Each listener requests a fresh ad when its ad
 * closes, so the next show call can find one ready. Shows run on the UI thread and do nothing
 * while no ad has loaded, and a granted reward goes to native code through the TTR's JNI object.
 */
package com.belnevik.ads;

import android.app.Activity;

import com.belnevik.ttrbase.TTR;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * The game's Google Mobile Ads: an interstitial (OnlineResource 2) and a rewarded video
 * (OnlineResource 5). Each loads at start and again after it closes; a reward goes to native
 * through JNI.setRewardAmount.
 */
public class InterstitialManager {

	private static final String INTERSTITIAL_UNIT = "ca-app-pub-0000000000000000/0000000001";
	private static final String REWARDED_UNIT = "ca-app-pub-0000000000000000/0000000002";

	private final Activity activity;
	private final TTR game;
	private final InterstitialAd interstitial;
	private final RewardedVideoAd rewardedVideo;

	void log(String msg)
	{
	}

	public InterstitialManager(Activity activity, TTR game) {
		this.activity = activity;
		this.game = game;

		interstitial = new InterstitialAd(activity);
		interstitial.setAdUnitId(INTERSTITIAL_UNIT);
		// Reloading on close keeps one ad ready for the next showInterstitial; a failed load is
		// only logged.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				log("interstitial closed");
				interstitial.loadAd(new AdRequest.Builder().build());
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				log("interstitial failed " + errorCode);
			}
		});
		interstitial.loadAd(new AdRequest.Builder().build());

		rewardedVideo = MobileAds.getRewardedVideoAdInstance(activity);
		rewardedVideo.setRewardedVideoAdListener(new RewardedVideoAdListener() {
			@Override
			public void onRewarded(RewardItem reward) {
				log("rewarded " + reward.getAmount());
				// Each reward passes its amount to native unchanged; nothing here keeps a running
				// total.
				InterstitialManager.this.game.getJni().setRewardAmount(reward.getAmount());
			}

			@Override
			public void onRewardedVideoAdClosed() {
				loadRewardedVideo();
			}

			@Override
			public void onRewardedVideoAdLoaded() {
			}

			@Override
			public void onRewardedVideoAdOpened() {
			}

			@Override
			public void onRewardedVideoStarted() {
			}

			@Override
			public void onRewardedVideoAdLeftApplication() {
			}

			@Override
			public void onRewardedVideoAdFailedToLoad(int errorCode) {
				log("rewarded video failed " + errorCode);
			}
		});
		loadRewardedVideo();
	}

	private void loadRewardedVideo() {
		rewardedVideo.loadAd(REWARDED_UNIT, new AdRequest.Builder().build());
	}

	/**
	 * Shows the interstitial when one has loaded; otherwise nothing.
	 */
	public void showInterstitial() {
		// Posted to the UI thread so callers on the game's thread can ask for an ad; isLoaded is
		// checked there, at the moment of showing.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (interstitial.isLoaded()) {
					interstitial.show();
				} else {
					log("no interstitial loaded");
				}
			}
		});
	}

	/**
	 * Shows the rewarded video when one has loaded; otherwise nothing.
	 */
	public void showRewardedVideo() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (rewardedVideo.isLoaded()) {
					rewardedVideo.show();
				} else {
					log("no rewarded video loaded");
				}
			}
		});
	}

	/**
	 * The owning activity must forward its pause, resume and destroy here; only the rewarded video
	 * takes these calls.
	 */
	public void onPause() {
		rewardedVideo.pause(activity);
	}

	public void onResume() {
		rewardedVideo.resume(activity);
	}

	public void onDestroy() {
		rewardedVideo.destroy(activity);
	}
}
