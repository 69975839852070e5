/*
 * Adapts an external network's banner to the mediation CustomEventBanner contract. loadBanner
 * reads the network app id from the server extras and the size from the local extras, and picks
 * one of two view classes by height. It passes itself to adView.a and calls getAd. The interface
 * callbacks then report load, failure and clicks to the stored listener, and b supplies keywords
 * from the ad settings. Every load failure is reported as NETWORK_NO_FILL.
 */
package com.galtalin.dorrarix.internal.customevents;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dorrarix.android.sdk.a_2;
import com.dorrarix.android.sdk.d;
import com.dorrarix.android.sdk.e;
import com.dorrarix.android.sdk.m;
import com.dorrarix.android.sdk.q;
import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.banner.CustomEventBanner;
import com.galtalin.base.ads.internal.utils.ProguardTarget;

import java.util.Map;

import org.json.JSONException;

/**
 * Banner adapter that turns the Dorrarix callbacks declared by e into calls on the mediation
 * CustomEventBannerListener, always tagged with this class's simple name.
 */
public final class CustomEventBannerDorrarix extends CustomEventBanner implements e {
    /**
     * Stays null until loadBanner gets past the app id check; onInvalidate checks for that.
     */
    d adView;
    private final String tag = CustomEventBannerDorrarix.class.getSimpleName();
    private Context context;
    private CustomEventBannerListener listener;
    private Map<String, Object> customParams;
    private Map<String, String> serverParams;
    private String appId;
    private XmAdSettings adSettings;
    private int width, height;

    @Override
    @ProguardTarget
    public final void loadBanner(Context context,
                                 CustomEventBannerListener customEventBannerListener,
                                 Map<String, Object> localExtras,
                                 Map<String, String> serverExtras,
                                 XmAdSettings adSettings) {
        this.context = context;
        listener = customEventBannerListener;
        customParams = localExtras;
        serverParams = serverExtras;
        this.adSettings = adSettings;
        // A missing app id ends the load at once; serverExtras must be non-null, because this line
        // is outside the try block.
        if (!serverParams.containsKey("aNAppId")) {
            listener.onBannerFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            return;
        }
        appId = serverParams.get("aNAppId");
        try {
            // Both "ad_width" and "ad_height" must be present in the local extras and parse as
            // integers, e.g. "320" and "50"; otherwise the load fails below.
            width = Integer.parseInt(customParams.get("ad_width").toString());
            height = Integer.parseInt(customParams.get("ad_height").toString());
            // a_2.a receives the app id only for an Activity context; with any other Context it is
            // skipped and loading continues.
            if (this.context instanceof Activity) {
                a_2.a((Activity) this.context, appId);
            }
            // Height 250 selects m; any other height, for example 50, selects q.
            if (height == 250) {
                adView = new m(this.context);
            } else {
                adView = new q(this.context);
            }
            adView.a(this);
            adView.getAd();
        } catch (Exception e) {
            listener.onBannerFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
        }
    }

    @Override
    public final void onInvalidate() {
        // Before any successful load adView is null and nothing happens; otherwise null is passed
        // to adView.a, then the view is invalidated.
        if (adView != null) {
            adView.a((e) null);
            adView.invalidate();
        }
    }

    /* Called when ad is loaded */
    @Override
    public final void a(d bannerView) {
        Log.d(tag, EnumAdLogMessage.NETWORK_AD_LOADED);
        if (listener != null) {
            // The listener receives the network's own view object for display.
            listener.onBannerLoaded(tag, bannerView);
        }
    }

    /* Called when ad fails to load */
    @Override
    public final void a(int errorCode) {
        // The network's numeric code is only logged; the listener always sees NETWORK_NO_FILL.
        Log.e(tag, EnumAdLogMessage.NETWORK_AD_FAILED + errorCode);
        if (listener != null) {
            listener.onBannerFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
        }
    }

    /* Called when a generic ad is clicked */
    @Override
    public final void a() {
        Log.d(tag, EnumAdLogMessage.NETWORK_AD_CLICKED);
        if (listener != null) {
            listener.onBannerClicked(tag);
        }
    }

    /* Called when a custom ad is clicked */
    @Override
    public final void a(String url) {
        // The url is logged, and the event is then reported as an ordinary click.
        Log.d(tag, EnumAdLogMessage.NETWORK_AD_CUSTOM_CLICKED + url);
        if (listener != null) {
            listener.onBannerClicked(tag);
        }
    }

    /**
     * Returns the keywords string from the targeting params, or null when the key is absent or
     * cannot be read as a string; adSettings is used without a null check.
     */
    @Override
    public final String b() {
        String keywords = null;
        if (adSettings.getTargetingParams().has("keywords")) {
            try {
                keywords = adSettings.getTargetingParams().getString("keywords");
            } catch (JSONException ex) {
                Log.d(tag, EnumAdLogMessage.NETWORK_JSON_EX + ex.toString());
            }
        }
        return keywords;
    }

    /**
     * An enum with no constants, used only to hold the log message strings.
     */
    private enum EnumAdLogMessage {
        ;
        final static String
                NETWORK_AD_CUSTOM_CLICKED = "Dorrarix custom banner ad clicked : ";
        final static String
                NETWORK_AD_CLICKED = "Dorrarix banner ad clicked.";
        final static String
                NETWORK_AD_LOADED = "Dorrarix banner ad loaded successfully.",
                NETWORK_AD_FAILED = "Dorrarix banner ad failed to load with errorCode: ";
        final static String
                NETWORK_JSON_EX = "Dorrarix JSONException for keywords - ";
    }
}
