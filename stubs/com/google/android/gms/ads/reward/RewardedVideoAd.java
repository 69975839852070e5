/*
 * Stand-in for Google Mobile Ads (an ad service, not served here). Every load fills, on the main
 * thread; show plays the video to its end, rewards REWARD_AMOUNT coins and closes. Each step,
 * pause, resume and destroy included, is logged under "Ads".
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public final class RewardedVideoAd {
	public static final int REWARD_AMOUNT = 25;

	private final Handler main = new Handler(Looper.getMainLooper());
	private RewardedVideoAdListener listener;
	private boolean loaded;

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	/**
	 * The ad unit id is only logged and the request is never read, so every load succeeds, unlike
	 * the real SDK, where a load can fail and reports onRewardedVideoAdFailedToLoad.
	 */
	public void loadAd(final String adUnitId, AdRequest request) {
		main.post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				Log.i("Ads", "rewarded video loaded " + adUnitId);
				if (listener != null) {
					listener.onRewardedVideoAdLoaded();
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded || listener == null) {
			return;
		}
		loaded = false;
		Log.i("Ads", "rewarded video shown");
		listener.onRewardedVideoAdOpened();
		listener.onRewardedVideoStarted();
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onRewarded(new RewardItem() {
					@Override
					public String getType() {
						return "coins";
					}

					@Override
					public int getAmount() {
						return REWARD_AMOUNT;
					}
				});
				Log.i("Ads", "rewarded video closed");
				listener.onRewardedVideoAdClosed();
			}
		});
	}

	public void pause(Context context) {
		Log.i("Ads", "rewarded video paused");
	}

	public void resume(Context context) {
		Log.i("Ads", "rewarded video resumed");
	}

	public void destroy(Context context) {
		Log.i("Ads", "rewarded video destroyed");
	}
}
