/*
 * Drives LiveRail video ads through a single AdView. Settings with an activity and an id build and
 * initialize the view, an AdLoaded event marks it available, and displayAd launches LRActivity,
 * which fetches the same view through the static instance. A stop discards the view and starts
 * loading a new one, while an error discards it without reloading. Only one instance may be
 * constructed, because LRActivity finds the provider through the static field.
 */
package com.zalvebex.ads.providers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.zalvebex.ads.AdManager.Settings;
import com.zalvebex.fuseapi.FuseAPI;
import com.zalvebex.log.FuseLog;
import com.zalvebex.lr.library.AdView;
import com.zalvebex.lr.library.events.VPAIDEventListener;

import java.util.HashMap;
import java.util.Map;

public class LiveRailAdProvider extends AdProvider {
	private static final String TAG = "LiveRailAdProvider";

	private Activity activity;
	private static LiveRailAdProvider instance = null;
	LRActivity liveRailActivity;

	AdView adView;
	boolean adAvailable = false;

	private String adId;

	public LiveRailAdProvider() {
		super();
		
		// A second construction throws, so the static instance always refers to the first
		// provider.
		if (instance != null) {
			throw new IllegalStateException(
					"Only one instance of the LRAdProvider can be created");
		}
		
		instance = this;
	}

	public static LiveRailAdProvider getInstance() {
		return instance;
	}

	@Override
	public int getId() {
		return LIVERAIL;
	}

	@Override
	public void onSettingsUpdated(Settings settings) {
		this.activity = settings.activity;
		if (activity == null)
			return;

		adId = settings.liveRailId;
		if (adId != null) {
			initAd();
		}

	}

	private void initAd() {
		if (activity == null || adId == null) {
			adView = null;
			return;
		}
		// An existing view is kept, so repeated settings updates don't restart loading.
		if (adView != null) {
			return;
		}

		adAvailable = false;

		adView = new AdView(activity);
		adView.addEventListener("AdLoaded", this.onAdLoaded);

		Map<String, Object> config = new HashMap<String, Object>();

		config.put("LR_PUBLISHER_ID", adId);
		// With autoplay off, playback begins when LRActivity's onResume calls startAd.
		config.put("LR_AUTOPLAY", 0);

		String videoId;
		
		// For example, packageName "a.b" and appName "Game" give "a.bGame.android"; if either is
		// null or empty, the fixed default id is used.
		if (FuseAPI.packageName != null && FuseAPI.packageName.length() > 0 && 
				FuseAPI.appName != null && FuseAPI.appName.length() > 0) 
			videoId = FuseAPI.packageName + FuseAPI.appName + ".android";
		else 
			videoId = "com.zalvebex.app.android";
		
		config.put("LR_VIDEO_ID", videoId);
		config.put("LR_TITLE", videoId);

		adView.initAd(config);
	}

	/**
	 * Registered in initAd and removed in killAdView; its event sets adAvailable to true.
	 */
	private final VPAIDEventListener onAdLoaded = new LiveRailAdProviderAdLoadedListener(this);

	@Override
	public boolean displayAd() {
		boolean started = false;
		if (activity == null || adView == null || !adAvailable)
			return false;
		try {
			final Intent intent = new Intent(activity, LRActivity.class);
			activity.startActivity(intent);
			// Cleared at launch so the same loaded ad isn't offered twice; a new one becomes
			// available only after a stop and a reload.
			adAvailable = false;
			started = true;
		} catch (final ActivityNotFoundException e) {
			FuseLog.e(TAG, "Could not start LRActivity, check manifest entry");
		}
		return started;
	}

	@Override
	public boolean isAdAvailable() {
		return adView != null && adAvailable;
	}

	public void onStarted() {
		this.listener.onAdDisplayed(this);
	}

	public void onClicked() {
		this.listener.onAdClicked(this);
	}

	public void onAdStopped() {
		// The old view is dropped first because initAd returns early while a view exists; this
		// order makes it build a fresh one.
		killAdView();
		initAd();
		
		this.listener.onAdClosed(this);
	}

	public void onCompleted() {
		this.listener.onAdCompleted(this);
	}

	public void onError() {

		FuseLog.d(TAG, "Something went wrong");
		adAvailable = false;
		// No initAd follows, so after an error no new ad loads until the next settings update.
		killAdView();
	}

	public void killAdView() {
		if (adView != null) {
			adView.removeEventListener("AdLoaded", this.onAdLoaded);
		}
		adView = null;

	}
	
	public AdView getAdView() {
		return adView;
	}
	
	public void setLiveRailActivity(LRActivity a) {
		this.liveRailActivity = a;
	}
}
