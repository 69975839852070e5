/*
 * Adapts FuseInterstitial to the AdProvider contract. Settings are checked and then passed to
 * prepare on the interstitial the factory returns, with this provider as its listener. Readiness
 * and display ask the factory again on each call, so they refer to whatever interstitial it
 * returns at that moment. Ready, click, close and display callbacks from the interstitial are
 * relayed to the provider listener.
 */
package com.zalvebex.ads.providers;

import android.app.Activity;

import com.zalvebex.ads.AdManager.Settings;
import com.zalvebex.ads.FuseInterstitial;

public class FuseAdProvider extends AdProvider implements
		FuseInterstitial.Listener {
	private final FuseInterstitialFactory interstitialFactory;
	private final Mode mode;

	@Override
	public int getId() {
		// Only crossPromo reports its own id; network and behindTheScenes both report FUSE.
		return this.mode == Mode.crossPromo ? FUSE_CROSS_PROMO : FUSE;
	}

	public FuseAdProvider(Mode mode,
			FuseInterstitialFactory interstitialFactory) {
		if (interstitialFactory == null) {
			throw new IllegalArgumentException(
					"InterstitialFactory may not be null");
		}
		this.mode = mode;
		this.interstitialFactory = interstitialFactory;
	}

	@Override
	public void onSettingsUpdated(Settings settings) {
		if (settings == null) {
			return;
		}
		int fuseAdId = settings.fuseAdId;
		// Incomplete settings are ignored here, whereas prepare itself throws on an empty action
		// or body or a null size.
		if (fuseAdId == 0) {
			return;
		}
		String fuseAction = settings.fuseAction;
		if (fuseAction == null || fuseAction.length() == 0) {
			return;
		}
		String fuseHtmlBody = settings.fuseHtmlBody;
		if (fuseHtmlBody == null || fuseHtmlBody.length() == 0) {
			return;
		}
		Activity fuseActivity = settings.activity;
		if (fuseActivity == null) {
			return;
		}
		FuseInterstitial.Size fuseAdSize = settings.fuseAdSize;
		// All four dimensions must be positive; a size with landscapeWidth 0, for example, stops
		// the prepare.
		if (fuseAdSize == null || !fuseAdSize.hasAllDimensions()) {
			return;
		}

		int fuseAdOrientation = settings.fuseAdOrientation;

		// Any value outside 0 to 2, for example 5, is coerced to ORIENTATION_ANY (0).
		if (fuseAdOrientation != FuseInterstitial.ORIENTATION_ANY
				&& fuseAdOrientation != FuseInterstitial.ORIENTATION_LANDSCAPE
				&& fuseAdOrientation != FuseInterstitial.ORIENTATION_PORTRAIT) {
			fuseAdOrientation = FuseInterstitial.ORIENTATION_ANY;
		}

		FuseInterstitial interstitial = interstitialFactory
				.showMeTheInterstitial();

		// The listener is set before prepare, so the ready callback fired when the page finishes
		// loading reaches this provider.
		interstitial.setListener(this);
		interstitial.prepare(fuseAdId, fuseAction, fuseHtmlBody, fuseAdSize,
				fuseAdOrientation, fuseActivity);
	}

	@Override
	public boolean isAdAvailable() {
		boolean isReady = false;
		if (this.interstitialFactory != null) {
			FuseInterstitial interstitialAd = this.interstitialFactory
					.showMeTheInterstitial();
			if (interstitialAd != null) {
				isReady = interstitialAd.isReady();
			}
		}
		return isReady;
	}

	@Override
	public boolean displayAd() {
		// When the interstitial reports ready, its own displayAd starts the activity and returns
		// true.
		return !isAdAvailable() ? false : interstitialFactory
				.showMeTheInterstitial().displayAd();
	}

	@Override
	public void onFuseAdReady(FuseInterstitial interstitial) {
		if (listener != null) {
			listener.onAdAvailable(this);
		}
	}

	@Override
	public void onFuseAdError(FuseInterstitial interstitial) {
	}

	@Override
	public void onFuseAdClicked(FuseInterstitial interstitial) {
		if (listener != null) {
			listener.onAdClicked(this);
		}
	}

	@Override
	public void onFuseAdClosed(FuseInterstitial interstitial) {
		if (listener != null) {
			listener.onAdClosed(this);
		}
	}

	@Override
	public void onFuseAdDisplayed(FuseInterstitial interstitial) {
		if (listener != null) {
			listener.onAdDisplayed(this);
		}
	}

	public enum Mode {
		network, crossPromo, behindTheScenes;
	}

	public static interface FuseInterstitialFactory {
		public FuseInterstitial showMeTheInterstitial();
	}
}
