/*
 * Exposes video ads as an AdProvider through an injected VungleWrapper. The first settings update
 * carrying both an activity and a vungle id initializes the wrapper and registers this object for
 * events; later updates are ignored, even with a different id. Start, end and view events are
 * forwarded to the shared listener.
 */
package com.zalvebex.ads.providers;

import android.content.Context;

import com.zalvebex.ads.AdManager.Settings;
import com.vungle.sdk.aa;
import com.vungle.sdk.ab;

public class VungleAdProvider extends AdProvider implements ab {
	
	private boolean initialized = false;
	private final VungleWrapper vungle;
	
	public VungleAdProvider(VungleWrapper vungle) {
		this.vungle = vungle;
	}
	
	@Override
	public int getId() {
		return VUNGLE;
	}
	
	@Override
	public boolean isAdAvailable() {
		return vungle.isVideoAvailable();
	}

	@Override
	public void onSettingsUpdated(Settings updatedSettings) {
		if (updatedSettings == null || updatedSettings.activity == null) {
			// no context, provider won't work without it
			return;
		}
		
		if (updatedSettings.vungleId == null) {
			return;
		}
		
		// Checked after the null returns, so updates missing an activity or id leave
		// initialization pending for a later update.
		if (!initialized) {
			initialized = true;
			vungle.init(updatedSettings.activity, updatedSettings.vungleId);
			
			vungle.setEventListener(this);
		}
	}
	
	@Override
	public boolean displayAd() {
		return !vungle.isVideoAvailable() ? false : vungle.displayAdvert();
	}

	@Override
	public void onVungleAdStart() {
		if (listener != null) {
			listener.onAdDisplayed(this);
		}
	}

	@Override
	public void onVungleAdEnd() {
		if (listener != null) {
			listener.onAdClosed(this);
		}	
	}
	
	@Override
	public void onVungleView(double timeWatched, double videoDuration) {
		// Completion needs the whole duration watched: 29.5 of 30 seconds sends nothing, 30 of 30
		// sends onAdCompleted.
		if (timeWatched >= videoDuration && listener != null) {
			listener.onAdCompleted(this);
		}
	}
	
	/**
	 * Each method is a one-line pass-through, so the provider depends only on this class and can
	 * receive a replacement through its constructor.
	 */
	public static class VungleWrapper {
		
		public void init(Context context, String vungleAdvertisementId) {
			aa.a(context, vungleAdvertisementId);
		}
		
		public boolean displayAdvert() {
			return aa.c();
		}
		
		public boolean isVideoAvailable() {
			return aa.d();
		}
		
		public void onPause() {
			aa.b();
		}
		
		public void onResume() {
			aa.a();
		}
		
		public void setAutoRotation(boolean autorotate) {
			aa.b(autorotate);
		}
		
		public void setBackButtonEnabled(boolean enable) {
			aa.a(enable);
		}
		
		public void setEventListener(ab l) {
			aa.a(l);
		}
	}
}
