/*
 * Adapts the AdColony video SDK to the AdProvider contract. Settings configure the SDK once and
 * resume it on later updates. A video ad object is created lazily when availability or display is
 * asked for, and SDK callbacks are forwarded to the shared listener. After each finished attempt a
 * fresh ad object replaces the old one, so the next check sees a new ad.
 */
package com.zalvebex.ads.providers;

import com.zalvebex.ac.AdColony;
import com.zalvebex.ac.AdColonyAd;
import com.zalvebex.ac.AdColonyAdAvailabilityListener;
import com.zalvebex.ac.AdColonyAdListener;
import com.zalvebex.ac.AdColonyVideoAd;
import com.zalvebex.ads.AdManager.Settings;
import com.zalvebex.log.FuseLog;

public class AdColonyAdProvider extends AdProvider implements
AdColonyAdAvailabilityListener, AdColonyAdListener {
	private static final String TAG = "AdColonyAdProvider";
	private boolean initialized = false;
	AdColonyVideoAd ad;

	@Override
	public void onSettingsUpdated(Settings settings) {
		// Any missing value leaves the SDK unconfigured, so prepareAd keeps returning early and
		// isAdAvailable reports false.
		if (settings.activity == null || settings.adColonyId == null || settings.adColonyZones == null) {
			return;
		}
		
		FuseLog.d(TAG, "This is the ID " + settings.adColonyId + " and this is the zone " + settings.adColonyZones);

		// Configuration runs only for the first complete settings; later updates resume the SDK
		// with the new activity instead.
		if (!initialized) {
			initialized = true;
			AdColony.configure(settings.activity, "store:google", settings.adColonyId, settings.adColonyZones);
			
			AdColony.addAdAvailabilityListener(this);
		} else {
			AdColony.resume(settings.activity);
		}
	}

	public void prepareAd(boolean force) {
		// Without force an ad already held is kept; with force it is replaced.
		if (!initialized || (ad != null && !force)) {
			return;
		}
		ad = new AdColonyVideoAd().withListener(this);
	}

	@Override
	public int getId() {
		return ADCOLONY;
	}

	@Override
	public boolean isAdAvailable() {
		prepareAd(false);
		return ad == null ? false : ad.isReady();
	}

	@Override
	public boolean displayAd() {
		boolean isShowing = false;
		prepareAd(false);
		if (ad != null && ad.isReady()) {
			ad.show();
			isShowing = true;
		}
		return isShowing;
	}

	@Override
	public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
		// Forces a new ad object because the finished one has already been used.
		prepareAd(true);
		if (listener != null) {
			// Completion is reported only when the ad was actually shown, but close is reported
			// either way.
			if (ad.shown()) {
				listener.onAdCompleted(this);
			}
			listener.onAdClosed(this);
		}
	}

	@Override
	public void onAdColonyAdStarted(AdColonyAd ad) {
		if (listener != null) {
			listener.onAdDisplayed(this);
		}		
	}
	
	@Override
	public void onAdColonyAdAvailabilityChange(boolean available, String zoneId) {		
		if (available) {
			if(listener != null) {
				listener.onAdAvailable(this);
			}		
		}
	}
}
