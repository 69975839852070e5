/*
 * Wraps a Google Mobile Ads InterstitialAd for the mediation layer. loadInterstitial creates the
 * ad for the unit id in the server extras and starts a request. The inner InterstitialAdListener
 * forwards SDK events to the stored listener, and showInterstitial displays the ad once it has
 * loaded. onInvalidate detaches the SDK listener so later events stop reaching the caller, and
 * loadInterstitial must run before showInterstitial because the latter reads the ad field it sets.
 */
package com.galtalin.admob.internal.customevents;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.galtalin.admob.internal.request.AdRequestFactory;
import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.interstitial.CustomEventInterstitial;
import com.galtalin.base.ads.internal.utils.ProguardTarget;

import java.util.Map;

public final class CustomEventInterstitialAdmob extends CustomEventInterstitial {

    private final String tag = CustomEventInterstitialAdmob.class.getSimpleName();
    /**
     * Set on each load; callbacks check it for null before forwarding.
     */
    private CustomEventInterstitialListener listener;
    private InterstitialAd interstitialAd;

    public CustomEventInterstitialAdmob() {

    }

    @ProguardTarget
    @Override
    public final void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras, XmAdSettings localSettings) {
        this.listener = customEventInterstitialListener;
        // A missing key reports NETWORK_NO_FILL immediately and leaves interstitialAd unset.
        if (serverExtras.containsKey("interstitial_adunit_id")) {
            final String placementId = serverExtras.get("interstitial_adunit_id");
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(placementId);
            // The listener is attached before loadAd so the outcome of this request is forwarded.
            interstitialAd.setAdListener(new InterstitialAdListener());
            final AdRequest adRequest = AdRequestFactory.createRequest(localSettings);
            try {
                interstitialAd.loadAd(adRequest);
            } catch (NoClassDefFoundError ncdfex) {
                listener.onInterstitialFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }
        } else {
            listener.onInterstitialFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
        }
    }

    @Override
    public final void showInterstitial() {
        // Before loading completes this only logs, and the caller receives no callback.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Log.d(tag, "Tried to show a Google Play Services interstitial ad before it finished loading. Please try again.");
        }
    }

    @Override
    public final void onInvalidate() {
        if (interstitialAd != null) {
            // Detaching the listener stops forwarding, but the ad object itself is kept.
            interstitialAd.setAdListener(null);
        }
    }

    private final class InterstitialAdListener extends AdListener {

        @Override
        public final void onAdLoaded() {
            Log.d(tag, "Google Play Services interstitial ad loaded successfully.");
            if (listener != null) {
                listener.onInterstitialLoaded(tag);
            }
        }

        @Override
        public final void onAdFailedToLoad(int error) {
            Log.d(tag, "Google Play Services interstitial ad failed to load.");
            if (listener != null) {
                // The SDK error code is dropped, so every failure is reported as NETWORK_NO_FILL.
                listener.onInterstitialFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }
        }

        @Override
        public final void onAdOpened() {
            Log.d(tag, "Showing Google Play Services interstitial ad.");
            if (listener != null) {
                // Opened is reported as shown, and closed below as dismissed.
                listener.onInterstitialShown(tag);
            }
        }

        @Override
        public final void onAdClosed() {
            Log.d(tag, "Google Play Services interstitial ad closed.");
            if (listener != null) {
                listener.onInterstitialDismissed(tag);
            }
        }

        @Override
        public final void onAdLeftApplication() {
            Log.d(tag, "Google Play Services interstitial ad clicked.");
            Log.d(tag, "Google Play Services interstitial ad left application.");
            if (listener != null) {
                // Leaving the app counts as a click, so the click is reported first.
                listener.onInterstitialClicked(tag);
                listener.onInterstitialLeaveApplication(tag);
            }
        }
    }

}
