/*
 * Stand-in for Google Mobile Ads (an ad service, not served here). Every load fills, on the main
 * thread; show opens the ad and the player closes it at once. Each step is logged under "Ads".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {
	private final Handler main = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * The request is ignored and every load fills, so onAdFailedToLoad never runs; the real
	 * service can fail a load.
	 */
	public void loadAd(AdRequest request) {
		main.post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				Log.i("Ads", "interstitial loaded " + adUnitId);
				if (listener != null) {
					listener.onAdLoaded();
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		Log.i("Ads", "interstitial shown " + adUnitId);
		if (listener != null) {
			listener.onAdOpened();
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				Log.i("Ads", "interstitial closed " + adUnitId);
				if (listener != null) {
					listener.onAdClosed();
				}
			}
		});
	}
}
