/*
 * Serves video ads through a Google Mobile Ads InterstitialAd for the mediation layer's
 * CustomEventVideo contract. load checks that the server extras hold a non-empty video unit id,
 * then builds and requests the interstitial. The inner VideoAdListener translates the SDK's
 * interstitial events into video callbacks on the stored listener. show displays the ad once it
 * has loaded, onInvalidate detaches the SDK listener, and pause, resume and destroy do nothing.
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
import com.galtalin.base.ads.internal.utils.ProguardTarget;
import com.galtalin.base.ads.internal.video.CustomEventVideo;

import java.util.Map;

public class CustomEventVideoAdmob extends CustomEventVideo {

    private final String tag = CustomEventVideoAdmob.class.getSimpleName();
    private CustomEventVideoListener listener;
    private InterstitialAd interstitialAd;

    public CustomEventVideoAdmob() {

    }

    @ProguardTarget
    @Override
    protected void load(final Context context, final CustomEventVideoListener customEventVideoListener, final Map<String, Object> localExtras, final Map<String, String> serverExtras, XmAdSettings localSettings) {
        this.listener = customEventVideoListener;
        // Missing key, null value and empty string all fail this check; for example "" leads to
        // INVALID_DATA below rather than the NETWORK_NO_FILL used for request failures.
        final boolean serverParamsCheck = serverExtras.containsKey("video_adunit_id") &&
                serverExtras.get("video_adunit_id") != null &&
                !serverExtras.get("video_adunit_id").isEmpty();
        if (serverParamsCheck) {
            final String adId = serverExtras.get("video_adunit_id");
            interstitialAd = new InterstitialAd(context);
            // The listener is attached before loadAd so the outcome of this request is forwarded.
            interstitialAd.setAdListener(new VideoAdListener());
            interstitialAd.setAdUnitId(adId);
            final AdRequest adRequest = AdRequestFactory.createRequest(localSettings);
            try {
                interstitialAd.loadAd(adRequest);
            } catch (NoClassDefFoundError ncdfex) {
                // Only NoClassDefFoundError is caught; other exceptions propagate.
                listener.onVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }
        } else {
            listener.onVideoAdFailedToLoad(tag, XmErrorCode.INVALID_DATA);
        }
    }

    @Override
    protected void show() {
        // Checks for null as well, so calling show before any load only logs.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Log.d(tag, "Tried to show a Google Play Services Video ad before it finished loading. Please try again.");
        }
    }

    /**
     * Pause, resume and destroy are left empty, so they never touch the interstitial; only
     * onInvalidate changes it.
     */
    @Override
    protected void pause(Context context) {

    }

    @Override
    protected void resume(Context context) {

    }

    @Override
    protected void destroy(Context context) {

    }

    @Override
    protected void onInvalidate() {
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
        }
    }

    /**
     * Each handler calls super first, then forwards to the listener, or logs an error when no
     * listener has been set.
     */
    private final class VideoAdListener extends AdListener {
        @Override
        public final void onAdLoaded() {
            super.onAdLoaded();
            if (listener != null) {
                listener.onVideoAdLoaded(tag);
            } else {
                Log.e(tag, "Video Ad listener is null");
            }
        }

        @Override
        public final void onAdFailedToLoad(int error) {
            super.onAdFailedToLoad(error);
            if (listener != null) {
                // The SDK error code is dropped, so every failure is reported as NETWORK_NO_FILL.
                listener.onVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            } else {
                Log.e(tag, "Video Ad listener is null");
            }
        }

        @Override
        public final void onAdOpened() {
            super.onAdOpened();
            if (listener != null) {
                listener.onVideoAdOpened(tag);
                // AdListener has no separate playback-start event, so opening is reported as both
                // opened and started playing.
                listener.onVideoAdStartedPlaying(tag);
            } else {
                Log.e(tag, "Video Ad listener is null");
            }
        }

        @Override
        public final void onAdLeftApplication() {
            super.onAdLeftApplication();
            if (listener != null) {
                listener.onVideoAdClicked(tag);
                // Leaving the app counts as a click, so the click is reported first.
                listener.onVideoAdLeftApplication(tag);
            } else {
                Log.e(tag, "Video Ad listener is null");
            }
        }

        @Override
        public final void onAdClosed() {
            super.onAdClosed();
            if (listener != null) {
                listener.onVideoAdClosed(tag);
            } else {
                Log.e(tag, "Video Ad listener is null");
            }
        }
    }

}
