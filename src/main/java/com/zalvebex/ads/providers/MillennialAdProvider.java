/*
 * Adapts Millennial interstitial or video ads to the AdProvider contract, with isVideo picking
 * both the provider id and which settings id is read. onSettingsUpdated initializes the SDK
 * through the factory once, then builds an interstitial, registers this object as its listener and
 * starts a fetch. Request and overlay callbacks are forwarded to the shared listener, a closed
 * overlay triggers the next fetch, and failed requests are dropped.
 */
package com.zalvebex.ads.providers;

import com.zalvebex.ads.AdManager.Settings;
import com.zalvebex.m1.android.MMAd;
import com.zalvebex.m1.android.MMException;
import com.zalvebex.m1.android.MMInterstitial;
import com.zalvebex.m1.android.RequestListener;

public class MillennialAdProvider extends AdProvider implements RequestListener {

	public static final boolean VIDEO = true;
	public static final boolean INTERSTITIAL = false;
	
	private final boolean isVideo;
	private boolean initialized = false;
	private MMInterstitial interstitial;
	private MillennialFactory factory;
	
	public MillennialAdProvider (boolean isVideo, MillennialFactory factory) {
		this.isVideo = isVideo;
		this.factory = factory;
	}
	
	@Override
	public int getId() {
		return isVideo ? MILLENNIAL_VIDEO : MILLENNIAL_INTERSTITIAL;
	}

	@Override
	public void onSettingsUpdated(Settings settings) {
		if (settings == null || settings.activity == null) {
			return;
		}
		
		// The flag is set before the factory call, so initialization runs at most once per
		// instance even if later settings carry a different activity.
		if (!initialized) {
			initialized = true;
			factory.initializeMillennial(settings.activity);
		}
		
		String apid = isVideo 
				? settings.millennialVideoId 
				: settings.millennialInterstitialId;
				
		// Every update with a non-null id creates and fetches a fresh interstitial, replacing the
		// field's previous one, even when the id is unchanged.
		if (apid != null) {
			interstitial = factory.createInterstitial(settings.activity);
			interstitial.setApid(apid);
			interstitial.setListener(this);
			interstitial.fetch();
		}
	}
	
	@Override
	public boolean isAdAvailable() {
		return interstitial == null ? false : interstitial.isAdAvailable();
	}
	
	@Override
	public boolean displayAd() {
		return !isAdAvailable() ? false : interstitial.display();
	}
	
	public MMInterstitial getInterstitial() {
		return interstitial;
	}

	@Override
	public void MMAdOverlayLaunched(MMAd ad) {
		if (listener != null) {
			listener.onAdDisplayed(this);
		}
	}
	

	@Override
	public void MMAdOverlayClosed(MMAd ad) {
		if (listener != null) {
			listener.onAdClosed(this);
		}
		// Refetches the instance that reported the close, which is not necessarily the one
		// currently held in the field.
		if (ad instanceof MMInterstitial) {
			// pre-fetch the next ad
			MMInterstitial interstitial = (MMInterstitial)ad;
			interstitial.fetch();
		}
	}
	
	@Override
	public void MMAdRequestIsCaching(MMAd ad) {
		// do nothing
	}

	@Override
	public void requestCompleted(MMAd ad) {
		if (listener != null) {
			listener.onAdAvailable(this);
		}
		
	}

	@Override
	public void requestFailed(MMAd ad, MMException exception) {
		// do nothing
		
		// failed loads are not reported
	}
	

	@Override
	public void onSingleTap(MMAd ad) {
		if (listener != null) {
			listener.onAdClicked(this);
		}
	}

}
