package com.zalvebex.ads.providers;

import android.app.Activity;

import com.zalvebex.ads.AdManager.Settings;
import com.zalvebex.l1.CB_LifecycleListener;
import com.zalvebex.l1.CB_LoopMe;
import com.zalvebex.l1.base.CB_LoopMeInterstitial;
import com.zalvebex.l1.utilites.CB_LogLevel;
import com.zalvebex.log.FuseLog;

/**
 * Wraps one LoopMe interstitial and listens to its lifecycle events. Load success, show, hide and
 * click are forwarded to the ad manager listener; load failure is only recorded.
 */
public class LoopMeAdProvider extends AdProvider implements CB_LifecycleListener {
	private static final String TAG = "LoopMeAdProvider";
	
	private CB_LoopMeInterstitial interstitial;
	private boolean initialized =false;
	private boolean didFail = false;
	private LoopMeFactory factory;
	
	@Override
	public int getId() {
		return LOOP_ME;
	}
	
	public LoopMeAdProvider () {
		this(new LoopMeFactory());
	}
	
	public LoopMeAdProvider(LoopMeFactory factory) {
		this.factory = factory;
	}
	

	@Override
	public void onSettingsUpdated(Settings updatedSettings) {
		if (updatedSettings == null) {
			return;
		}
		
		Activity activity = updatedSettings.activity;
		if (activity == null) {
			return;
		}
		
		String loopMeAppKey = updatedSettings.loopMeId;
		if (loopMeAppKey == null) {
			return;
		}
		
		// SDK init and the log level are applied once per provider. This happens on the first
		// update that has both an activity and an app key.
		if (!initialized) {
			initialized = true;
			CB_LoopMe.init(activity);
			CB_LoopMe.setLogLevel(CB_LogLevel.DEBUG);
		}
		
		// The existing interstitial is reused only when both its activity and its app key match
		// this update. Any change to either one creates a new interstitial in place of the old
		// one.
		if (interstitial != null 
				&& activity == interstitial.getActivity() 
				&& loopMeAppKey.equals(interstitial.getAppKey())) {
			// Reload only after a reported failure. An ad that is pending or already loaded is
			// left alone, so repeated updates don't restart it.
			if (didFail) {
				// last load failed, try loading again.
				FuseLog.v(TAG, "Ad had previously failed to load, trying to load new ad");
				interstitial.load();
				didFail = false;
			}
		}
		else {
			FuseLog.v(TAG, "Creating loopme interstitial");
			CB_LoopMeInterstitial interstitial = factory.createInterstitial(activity, loopMeAppKey);
			this.interstitial = interstitial;
			interstitial.addListener(this);
			interstitial.load();
			didFail = false;
		}
	}
	
	@Override
	public boolean displayAd() {
		boolean result = false;
		if (!isAdAvailable()) {
			FuseLog.v(TAG, "displayAd - loopme not ready");
		}
		else {
			FuseLog.v(TAG, "displayAd - Showing loopme ad");
			result = interstitial.show();
		}
		
		return result;
	}

	@Override
	public boolean isAdAvailable() {
		boolean result = (interstitial == null) ? false : interstitial.isReady();
		return result;
	}

	public CB_LoopMeInterstitial getInterstitial() {
		return interstitial;
	}

	@Override
	public void onLeaveApp() {
		// ignore
	}

	@Override
	public void onLoadSuccessfull() {
		// loopme successfully loaded an ad.  indicate this to the ad manager.
		
		FuseLog.v(TAG, "Ad loaded");
		if (listener != null) {
			listener.onAdAvailable(this);
		}
	}

	@Override
	public void onLoadFail() {
		// loopme failed to load an ad.  remember it so the next settings update retries.
		
		FuseLog.e(TAG, "Ad load failed");
		// Nothing reloads by itself after a failure. The retry waits for the next settings update
		// with the same activity and app key.
		didFail = true;
	}

	@Override
	public void onExitYesClicked() {
		// ignore
	}

	@Override
	public void onExitNoClicked() {
		// ignore
	}

	@Override
	public void onAdsShow() {
		// ad dispayed.  report this back to the ad manager.
		
		FuseLog.v(TAG, "Ad dispayed");
		if (listener != null) {
			listener.onAdDisplayed(this);
		}
	}

	@Override
	public void onAdsHide() {
		// loopme ad was closed by the user.  indicate this to the ad manager.  also, 
		// preload another ad immediately.
		
		FuseLog.v(TAG, "Ad hidden");
		if (listener != null) {
			listener.onAdClosed(this);
		}
		// The same interstitial reloads after closing, so an ad can be ready for the next
		// displayAd.
		if (interstitial != null) {
			// preload new ad
			interstitial.load();
		}
	}

	@Override
	public void onAdClicked() {
		// ad was clicked.  report this back to the ad manager.
		
		FuseLog.v(TAG, "Ad clicked");
		if (listener != null) {
			listener.onAdClicked(this);
		}
	}

}
