/*
 * Wraps a MoPub interstitial for the mediation layer: loadInterstitial creates and loads it,
 * showInterstitial displays it once ready, and onInvalidate tears it down. The inner
 * InterstitialAdListener forwards each MoPub event to the CustomEventInterstitialListener with
 * this class's simple name as tag, and every failure becomes NETWORK_NO_FILL. showInterstitial
 * relies on an earlier successful loadInterstitial, since that is where the interstitial field is
 * set.
 */
package com.galtalin.base.ads.internal.adnetworks.mopub;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.interstitial.CustomEventInterstitial;
import com.galtalin.base.ads.internal.utils.ProguardTarget;

import java.util.Map;

public final class CustomEventInterstitialMopub extends CustomEventInterstitial {

	private final String tag = CustomEventInterstitialMopub.class.getSimpleName();
	private CustomEventInterstitial.CustomEventInterstitialListener listener;
	private MoPubInterstitial interstitial;

	@Override
	@ProguardTarget
	public final void loadInterstitial(Context context, CustomEventInterstitial.CustomEventInterstitialListener listener, Map<String, Object> localExtras, Map<String, String> serverExtras, XmAdSettings xmAdSettings) {
		this.listener = listener;
		// A missing interstitial_adunit_id is reported as a failure right away, with no MoPub
		// object built.
		if (serverExtras.containsKey("interstitial_adunit_id")) {
			String adUnitId = serverExtras.get("interstitial_adunit_id");
			// The context must be an Activity; any other context fails this cast.
			interstitial = new MoPubInterstitial((Activity) context, adUnitId);
			interstitial.setTesting(xmAdSettings.isTesting());
			interstitial.setInterstitialAdListener(new InterstitialAdListener());
			// Only NoClassDefFoundError is caught here, covering a MoPub class missing at run
			// time.
			try {	
				interstitial.load();
			} catch(NoClassDefFoundError e) {
				this.listener.onInterstitialFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
			}
		} else {
			this.listener.onInterstitialFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
		}
	}

	@Override
	public final void showInterstitial() {
		// A show before the ad is ready is only logged; the listener hears nothing.
		if (interstitial.isReady()) {
			interstitial.show();
		} else {
			Log.e(tag, "Tried to show a Mopub interstitial ad before it finished loading. Please try again.");
		}
	}

	@Override
	public final void onInvalidate() {
		if (interstitial != null) {
			// The listener is cleared first so that no MoPub callback reaches this wrapper after
			// it is invalidated.
			interstitial.setInterstitialAdListener(null);
			interstitial.destroy();
		}
	}

	private final class InterstitialAdListener implements MoPubInterstitial.InterstitialAdListener {

		@Override
		public final void onInterstitialLoaded(MoPubInterstitial interstitial) {
			Log.d(tag, "Mopub interstitial ad loaded successfully.");
			if (listener != null) {
				listener.onInterstitialLoaded(tag);
			}
		}

		@Override
		public final void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
			Log.e(tag, "Mopub interstitial ad failed to load.");
			// This interstitial is the callback parameter, which shadows the field, so the
			// instance MoPub reports is the one destroyed.
			if (interstitial != null) {
				interstitial.destroy();
			}
			if (listener != null) {
				listener.onInterstitialFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
			}
		}
		
		@Override
		public final void onInterstitialShown(MoPubInterstitial interstitial) {
			Log.d(tag, "Showing Mopub interstitial ad.");
			if (listener != null) {
				listener.onInterstitialShown(tag);
			}
		}
		
		@Override
		public final void onInterstitialClicked(MoPubInterstitial interstitial) {
			Log.d(tag, "Mopub interstitial ad clicked.");
			if (listener != null) {
				listener.onInterstitialClicked(tag);
			}
		}
		

		@Override
		public final void onInterstitialDismissed(MoPubInterstitial interstitial) {
			Log.d(tag, "Mopub interstitial ad closed.");
			if (listener != null) {
				listener.onInterstitialDismissed(tag);
			}
		}
	}
}
