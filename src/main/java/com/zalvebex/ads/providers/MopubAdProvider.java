/*
 * Keeps separate MoPub interstitials for a portrait and a landscape ad unit and shows the one
 * matching the orientation reported by the OrientationProvider. Settings updates pass each id to
 * its setter, which rebuilds that interstitial only when the id is non-empty and differs from the
 * stored one: destroy the old one, create through the factory, register this listener, load.
 * displayAd records the instance that actually showed, and shown, dismissed and clicked callbacks
 * reach the listener only for that instance. Load failures are not reported.
 */
package com.zalvebex.ads.providers;

import android.app.Activity;

import com.zalvebex.ads.AdManager.Settings;
import com.zalvebex.ads.OrientationProvider;
import com.zalvebex.log.FuseLog;
import com.zalvebex.m2.mobileads.MoPubErrorCode;
import com.zalvebex.m2.mobileads.MoPubInterstitial;
import com.zalvebex.m2.mobileads.MoPubInterstitial.InterstitialAdListener;

public class MopubAdProvider extends AdProvider implements InterstitialAdListener {
	private static final String TAG = "MopubAdProvider";
	
	private MoPubInterstitial portraitInterstitial;
	private MoPubInterstitial landscapeInterstitial;
	/**
	 * Set only after a successful show, so it gates which instance's events reach the listener.
	 */
	private MoPubInterstitial lastDisplayedInterstitial;
	private String portraitAdUnitId;
	private String landscapeAdUnitId;
	
	
	private final OrientationProvider orientationProvider;
	private final InterstitialFactory interstitialFactory;
	
	@Override
	public int getId() {
		return MOPUB;
	}
	
	public MopubAdProvider(InterstitialFactory interstitialFactory, OrientationProvider orientationProvider) {
		this.interstitialFactory = interstitialFactory;
		this.orientationProvider = orientationProvider;
	}
	
	@Override
	public void onSettingsUpdated(Settings updatedSettings) {
		if (updatedSettings == null) {
			FuseLog.e(TAG, "Updated settings was null");
			return;
		}
		
		FuseLog.d(TAG, "Updating settings");
		Activity activity = updatedSettings.activity;
		if (activity == null) {
			return;
		}
		
		setPortraitAdUnitId(updatedSettings.mopubPortraitAdUnitId, activity);
		setLandscapeAdUnitId(updatedSettings.mopubLandscapeAdUnitId, activity);
	}
	
	public MoPubInterstitial getPortraitInterstitial() {
		return portraitInterstitial;
	}

	public MoPubInterstitial getLandscapeInterstitial() {
		return landscapeInterstitial;
	}
	
	/**
	 * Returns true only when a new interstitial was created; for example, calling twice with the
	 * same id returns true then false, and a null or empty id or null activity returns false and
	 * keeps the current instance.
	 */
	public boolean setPortraitAdUnitId(String adUnitId, Activity activity) {
		boolean result = false;
		
		if (adUnitId != null && !adUnitId.isEmpty() && activity != null) {
			FuseLog.d(TAG, "Setting portrait adunit id: " + adUnitId 
					+ "; Previous adunit id: " + portraitAdUnitId);
			
			if (portraitAdUnitId == null || !portraitAdUnitId.equals(adUnitId)) {
				portraitAdUnitId = adUnitId;
				
				// The old instance is destroyed before the field is overwritten, since afterwards
				// it is no longer reachable from this class.
				if (portraitInterstitial != null) {
					portraitInterstitial.destroy();
				}
				
				portraitInterstitial = interstitialFactory.createInterstitial(adUnitId, activity);
				portraitInterstitial.setInterstitialAdListener(this);
				portraitInterstitial.load();
				result = true;
				
				FuseLog.v(TAG, "Created new portrait interstitial with adunit: " 
						+ portraitAdUnitId + " | " + portraitInterstitial.hashCode());
			}
		}
		
		return result;
	}
	
	/**
	 * Mirrors setPortraitAdUnitId for the landscape fields, with the same change detection and
	 * return value.
	 */
	public boolean setLandscapeAdUnitId(String adUnitId, Activity activity) {
		boolean result = false;
		
		if (adUnitId != null && !adUnitId.isEmpty() && activity != null) {
			FuseLog.d(TAG, "Setting landscape adunit id: " + adUnitId 
					+ "; Previous adunit id: "  + landscapeAdUnitId);
			
			if (landscapeAdUnitId == null || !landscapeAdUnitId.equals(adUnitId)) {
				landscapeAdUnitId = adUnitId;
				
				if (landscapeInterstitial != null) {
					landscapeInterstitial.destroy();
				}
				
				landscapeInterstitial = interstitialFactory.createInterstitial(adUnitId, activity);
				landscapeInterstitial.setInterstitialAdListener(this);
				landscapeInterstitial.load();
				result = true;
				
				FuseLog.v(TAG, "Created new landscape interstitial with adunit: " 
						+ landscapeAdUnitId + " | " + landscapeInterstitial.hashCode());
			}
		}
		
		return result;
	}
	
	/**
	 * Both readiness flags are computed for the log, but only the one matching the current
	 * orientation is returned; for example, portrait ready, landscape not ready, device in
	 * landscape gives false.
	 */
	@Override
	public boolean isAdAvailable() {
		boolean isPortrait = orientationProvider.isPortrait();
		
		boolean isPortraitReady = false;
		if (portraitInterstitial != null && portraitInterstitial.isReady()) {
			isPortraitReady = true;
		}
		
		boolean isLandscapeReady = false;
		if (landscapeInterstitial != null && landscapeInterstitial.isReady()) {
			isLandscapeReady = true;
		}
		
		FuseLog.v(TAG, "Checking ready status." 
				+ "  Portrait: " + (isPortraitReady ? "Ready" : "Not Ready") 
				+ ", Landscape: " + (isLandscapeReady ? "Ready" : "Not Ready"));
		
		return isPortrait ? isPortraitReady : isLandscapeReady;
	}
	
	/**
	 * The isAdAvailable result below only feeds a log line; the selection that follows repeats the
	 * readiness checks and alone decides whether anything is shown.
	 */
	@Override
	public boolean displayAd() {
		// see if we have an ad for the current display orientation
		if (!isAdAvailable()) {
			FuseLog.d(TAG, "Failed to display ad: none available");
		}
		
		boolean isPortrait = orientationProvider.isPortrait();
		MoPubInterstitial interstitial = null;
		
		if (isPortrait && portraitInterstitial != null && portraitInterstitial.isReady()) {
			interstitial = portraitInterstitial;
		}
		else if (!isPortrait && landscapeInterstitial != null && landscapeInterstitial.isReady()) {
			interstitial = landscapeInterstitial;
		}
		
		// if we don't have an ad available for the current orientation
		// then we don't do anything
		if (interstitial == null) {
			FuseLog.e(TAG, "Failed to display ad: none available");
			return false;
		}
		
		// ok, we have an ad for this orientation, now trigger show
		boolean success = interstitial.show();
		
		// Only a successful show updates lastDisplayedInterstitial, so a failed show leaves events
		// from the previously shown instance still forwarded.
		if (success) {
			lastDisplayedInterstitial = interstitial;
		}
		
		FuseLog.d(TAG, "Displaying ad for orientation: " + (isPortrait ? "Portrait" : "Landscape") 
				+ ", Success: " + (success ? "YES" : "NO"));
		return success;
	}
	
	// #############################
	// interface events
	// #############################
	
	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {
		// ad has been loaded, we're now ready to display
		if (listener != null) {
			// Fires for loads of either orientation, so isAdAvailable may still be false
			// afterwards if the device is in the other orientation.
			listener.onAdAvailable(this);
		}
	}

	/**
	 * Nothing here retries; a new load happens only on an ad unit change or after a dismissal.
	 */
	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
		// failed loads are not reported
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {
		// Events from an instance that displayAd never showed successfully, such as the other
		// orientation's, are dropped.
		if (interstitial == lastDisplayedInterstitial && listener != null) {
			listener.onAdDisplayed(this);
		}
	}

	/**
	 * The reload runs before the identity check, so any dismissed instance reloads even when its
	 * close is not reported.
	 */
	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {
		// preload the next ad
		interstitial.load();
		
		if (interstitial == lastDisplayedInterstitial && listener != null) {
			listener.onAdClosed(this);
		}
	}

	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {
		if (interstitial == lastDisplayedInterstitial && listener != null) {
			listener.onAdClicked(this);
		}
	}
}
