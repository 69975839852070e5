/*
 * Wraps an ApplifierImpact created through an injected factory. The first settings that carry both
 * a game id and an activity build the impact; later settings only move it to the new activity.
 * Availability and display both go through canShowImpact, and impact callbacks become listener
 * calls.
 */
package com.zalvebex.ads.providers;

import android.app.Activity;

import com.zalvebex.a1.ApplifierImpact;
import com.zalvebex.a1.IApplifierImpactListener;
import com.zalvebex.ads.AdManager.Settings;

import java.util.HashMap;

public class ApplifierAdProvider extends AdProvider implements
		IApplifierImpactListener {
	private final ImpactFactory impactFactory;
	private ApplifierImpact impact;
	/**
	 * Options passed on each showImpact call; the constructor sets both to true.
	 */
	private HashMap displayProperties;

	public ApplifierAdProvider(ImpactFactory impactFactory) {
		this.impactFactory = impactFactory;
		this.displayProperties = new HashMap<String, Boolean>();
		this.displayProperties.put("noOfferScreen", true);
		this.displayProperties.put("useDeviceOrientationForVideo", true);
	}

	@Override
	public int getId() {
		return APPLIFIER;
	}

	@Override
	public void onSettingsUpdated(Settings settings) {
		if (settings == null) {
			return;
		}
		String gameId = settings.applifierId;
		Activity currentActivity = settings.activity;
		// The impact is built once, so a later change of game id in settings has no effect.
		if (impact == null) {
			if (gameId == null || currentActivity == null) {
				return;
			}
			this.impact = impactFactory.makeAnImpact(currentActivity, gameId,
					this);
		} else if (currentActivity != null && impact.canShowImpact()) {
			impact.changeActivity(currentActivity);
		}
	}

	@Override
	public boolean isAdAvailable() {
		return this.impact == null ? false : impact.canShowImpact();
	}

	@Override
	public boolean displayAd() {
		// The availability check comes first, so showImpact is never reached while impact is null.
		return !isAdAvailable() ? false : impact.showImpact(displayProperties);
	}

	public HashMap getDisplayProperties() {
		return displayProperties;
	}

	public ApplifierImpact getImpact() {
		return impact;
	}

	@Override
	public void onImpactClose() {
		if (listener != null) {
			listener.onAdClosed(this);
		}
	}

	@Override
	public void onImpactOpen() {
	}

	@Override
	public void onVideoStarted() {
		if (listener != null) {
			listener.onAdDisplayed(this);
		}
	}

	@Override
	public void onVideoCompleted(String sZoneId, boolean playerWasMuted) {
		if (listener != null) {
			listener.onAdCompleted(this);
		}
	}

	@Override
	public void onCampaignsAvailable() {
		if (listener != null) {
			listener.onAdAvailable(this);
		}		
	}

	@Override
	public void onCampaignsFetchFailed() {		
	}

	public static interface ImpactFactory {
		public ApplifierImpact makeAnImpact(Activity activity, String gameId,
				IApplifierImpactListener listener);
	}
}
