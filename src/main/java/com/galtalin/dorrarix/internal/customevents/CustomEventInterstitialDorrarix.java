/*
 * Adapts an external network's interstitial to the mediation CustomEventInterstitial contract.
 * loadInterstitial takes the app id from the server extras, builds a k for the Activity context,
 * and passes itself to adView.a. It starts a fetch on a new thread only when the guard on
 * adView.a, adView.s.c and k.b allows it; otherwise it reports AD_LOADING. The interface callbacks
 * forward load, failure, shown and dismissed events to the stored listener. showInterstitial acts
 * only when adView.a is true.
 */
package com.galtalin.dorrarix.internal.customevents;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dorrarix.android.sdk.a_2;
import com.dorrarix.android.sdk.k;
import com.dorrarix.android.sdk.l;
import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.interstitial.CustomEventInterstitial;
import com.galtalin.base.ads.internal.utils.ProguardTarget;

import java.util.Map;

import org.json.JSONException;

/**
 * Interstitial adapter that forwards the Dorrarix callbacks declared by l to the mediation
 * CustomEventInterstitialListener.
 */
public final class CustomEventInterstitialDorrarix extends
        CustomEventInterstitial implements l {
    /**
     * Null until loadInterstitial gets past the app id check; showInterstitial uses it without a
     * null check, so a load must come first.
     */
    k adView;
    private final String tag = CustomEventInterstitialDorrarix.class
            .getSimpleName();
    private Context context;
    private String appId;
    private CustomEventInterstitialListener listener;
    private XmAdSettings adSettings;

    @Override
    @ProguardTarget
    public final void loadInterstitial(Context context,
                                       CustomEventInterstitialListener customEventInterstitialListener,
                                       Map<String, Object> localExtras, Map<String, String> serverExtras,
                                       XmAdSettings adSettings) {
        this.context = context;
        this.adSettings = adSettings;
        listener = customEventInterstitialListener;
        // A missing app id fails right away with NETWORK_NO_FILL, before anything is created.
        if (!serverExtras.containsKey("aNAppId")) {
            listener.onInterstitialFailedToLoad(tag,
                    XmErrorCode.NETWORK_NO_FILL);
            return;
        }
        appId = serverExtras.get("aNAppId");
        try {
            if (this.context instanceof Activity) {
                a_2.a((Activity) this.context, appId);
            }
            // The cast is inside the try block, so a non-Activity context throws
            // ClassCastException here and ends up as NETWORK_NO_FILL in the catch below.
            adView = new k((Activity) this.context);
            adView.a(this);
            // Request a new ad only if none is loaded or already being requested
            if (!adView.a && adView.s.c == null && !k.b) {
                // The fetch runs on a fresh thread, so loadInterstitial returns before any load
                // callback arrives.
                new Thread(adView.new c((byte) 0)).start();
            } else {
                // The listener is told, so mediation does not wait for a load that never starts.
                Log.e(adView.d, "FullScreen Ad was not requested. An ad has already been requested.");
                listener.onInterstitialFailedToLoad(tag, XmErrorCode.AD_LOADING);
            }
        } catch (Exception e) {
            // Any other exception during setup is reported as NETWORK_NO_FILL.
            listener.onInterstitialFailedToLoad(tag,
                    XmErrorCode.NETWORK_NO_FILL);
        }
    }

    @Override
    public final void showInterstitial() {
        // When not ready, only an error is logged; the listener gets no callback for this call.
        if (adView.a) {
            adView.a();
        } else {
            Log.e(tag, EnumAdLogMessage.NETWORK_AD_NOT_READY);
        }
    }

    @Override
    public final void onInvalidate() {
        // Skipped when no view was ever created; otherwise null is passed to adView.a and nothing
        // else is done to the view.
        if (adView != null) {
            adView.a(null);
        }
    }

    /* Called when ad is loaded */
    @Override
    public final void a() {
        Log.d(tag, EnumAdLogMessage.NETWORK_AD_LOADED);
        if (listener != null) {
            listener.onInterstitialLoaded(tag);
        }
    }

    /* Called when ad fails to load */
    @Override
    public final void a(int errorCode) {
        // The network's code is kept only in the log; the listener always gets NETWORK_NO_FILL.
        Log.e(tag, EnumAdLogMessage.NETWORK_AD_FAILED + errorCode);
        if (listener != null) {
            listener.onInterstitialFailedToLoad(tag,
                    XmErrorCode.NETWORK_NO_FILL);
        }
    }

    /* Called when ad is shown */
    @Override
    public final void b() {
        Log.d(tag, EnumAdLogMessage.NETWORK_AD_DISPLAYED);
        if (listener != null) {
            listener.onInterstitialShown(tag);
        }
    }

    /* Called when ad is closed */
    @Override
    public final void c() {
        Log.d(tag, EnumAdLogMessage.NETWORK_AD_CLOSED);
        if (listener != null) {
            listener.onInterstitialDismissed(tag);
        }
    }

    /**
     * Returns the keywords string from the targeting params, or null when it is absent or cannot
     * be read; adSettings must be non-null.
     */
    @Override
    public final String d() {
        String keywords = null;
        if (adSettings.getTargetingParams().has(
                "keywords")) {
            try {
                keywords = adSettings.getTargetingParams().getString(
                        "keywords");
            } catch (JSONException ex) {
                Log.d(tag, EnumAdLogMessage.NETWORK_JSON_EX + ex.toString());
            }
        }
        return keywords;
    }

    /**
     * An enum with no constants, used only as a holder for the log message strings.
     */
    private enum EnumAdLogMessage {
        ;
        final static String
                NETWORK_AD_LOADED = "Dorrarix interstitial ad loaded successfully.",
                NETWORK_AD_FAILED = "Dorrarix interstitial ad failed to load with errorCode: ";
        final static String
                NETWORK_AD_NOT_READY = "Tried to show a Dorrarix interstitial ad before it finished loading. Please try again.";
        final static String
                NETWORK_AD_DISPLAYED = "Dorrarix interstitial ad shown.";
        final static String
                NETWORK_AD_CLOSED = "Dorrarix interstitial ad dismissed.";
        final static String
                NETWORK_JSON_EX = "Dorrarix JSONException for keywords - ";
    }
}
