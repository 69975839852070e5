package com.zalvebex.ads.providers;

import com.zalvebex.ads.AdManager.Settings;

/**
 * Base type every ad network adapter extends. It fixes the numeric provider ids, holds the
 * listener that subclasses notify directly, and gives defaults, so a subclass only has to handle
 * settings updates and display.
 */
public abstract class AdProvider {

	/**
	 * getId returns UNKNOWN unless a subclass overrides it; every id listed below is positive, and
	 * 14 is not among them.
	 */
	public static final int UNKNOWN = -1;
	public static final int FUSE = 1;
	public static final int MOPUB = 2;
	public static final int MILLENNIAL_INTERSTITIAL = 3;
	public static final int APPLIFIER = 4;
	public static final int VUNGLE = 5;
	public static final int INMOBI = 6;
	public static final int MOJIVA = 7;
	public static final int JUMPTAP = 8;
	public static final int GREYSTRIPE = 9;
	public static final int CHARTBOOST = 10;
	public static final int ADCOLONY = 11;
	public static final int MILLENNIAL_VIDEO = 12;
	public static final int FUSE_CROSS_PROMO = 13;
	public static final int LOOP_ME = 15;
	public static final int FUSE_DIRECT_DEAL = 16;
	public static final int SMAATO = 17;
	public static final int LIVERAIL = 18;
	
	/**
	 * Stays null until setListener is called.
	 */
	protected AdProviderListener listener;

	/**
	 * Custom ad providers should return the positive unique identifier of the
	 * provider.
	 * 
	 * @return identifier of the provider
	 */
	public int getId() {
		return UNKNOWN;
	}

	public abstract void onSettingsUpdated(Settings settings);

	public abstract boolean displayAd();

	/**
	 * Without an override, a provider reports that no ad is available.
	 */
	public boolean isAdAvailable() {
		return false;
	}

	public boolean isIncentivizedAdAvailable() {
		return false;
	}

	public AdProviderListener getListener() {
		return this.listener;
	}

	public void setListener(AdProviderListener listener) {
		this.listener = listener;
	}
}
