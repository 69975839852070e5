/*
 * Adapts a Google Mobile Ads AdView banner to the mediation layer's CustomEventBanner contract.
 * loadBanner builds and sizes the view from the server and local extras and starts a request. The
 * inner BannerAdListener turns SDK callbacks into calls on the stored listener and hands the
 * AdView over on load. getBRInfo runs after rendering: it reaches the ad object inside the view's
 * first child by reflection, collects key=value pairs from its String fields, and passes them on
 * when the listener also implements BRInfoListener. onInvalidate destroys the view, and all of
 * these paths read the listener and adView fields that loadBanner sets, so it must run first.
 */
package com.galtalin.admob.internal.customevents;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.galtalin.admob.internal.request.AdRequestFactory;
import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.banner.CustomEventBanner;
import com.galtalin.base.ads.internal.banner.CustomEventBannerForBR;
import com.galtalin.base.ads.internal.utils.ProguardTarget;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public final class CustomEventBannerAdmob extends CustomEventBannerForBR {

    /**
     * Passed as the source name in every listener callback, so the caller can tell which adapter
     * reported.
     */
    private final String tag = CustomEventBannerAdmob.class.getSimpleName();
    /**
     * Replaced on each loadBanner and null before the first one, which is why every callback
     * checks it.
     */
    private CustomEventBanner.CustomEventBannerListener listener;
    private Context context;
    private Map<String, Object> params;
    private Map<String, String> serverParams;
    // banner vars
    private String adUnitId;
    /**
     * Parsed from local extras on each load and handed unchanged to AdSize.
     */
    private int adWidth, adHeight;
    private AdView adView;

    public CustomEventBannerAdmob() {

    }

    @ProguardTarget
    @Override
    public final void loadBanner(Context context, CustomEventBanner.CustomEventBannerListener customEventBannerListener, Map<String, Object> localExtras, Map<String, String> serverExtras, XmAdSettings localSettings) {
        this.context = context;
        this.listener = customEventBannerListener;
        this.params = localExtras;
        this.serverParams = serverExtras;
        // Only the server key decides whether a request is made; when it is absent the listener
        // gets NETWORK_NO_FILL at once and no view is created.
        if (serverParams.containsKey("banner_adunit_id")) {
            adUnitId = serverExtras.get("banner_adunit_id");
            // Both extras must be present and hold integer text: an Integer 320 becomes "320" and
            // then 320, while a missing value throws NullPointerException and non-numeric text
            // throws NumberFormatException, neither of which is caught here.
            adWidth = Integer.parseInt(localExtras.get("ad_width").toString());
            adHeight = Integer.parseInt(localExtras.get("ad_height").toString());
            final AdSize adSize = new AdSize(adWidth, adHeight);
            adView = new AdView(this.context);
            // Listener, unit id and size are all set before loadAd, because the SDK needs the unit
            // id and size in place before it will request an ad.
            adView.setAdListener(new BannerAdListener());
            adView.setAdUnitId(adUnitId);
            adView.setAdSize(adSize);
            // The request is built by the same factory the other adapters use, so local settings
            // apply alike to every ad format.
            final AdRequest adRequest = AdRequestFactory.createRequest(localSettings);
            try {
                adView.loadAd(adRequest);
            } catch (Exception e) {
                // Any exception thrown while starting the request is reported as NETWORK_NO_FILL
                // instead of propagating to the caller.
                listener.onBannerFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }
        } else {
            listener.onBannerFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
        }
    }

    @Override
    public final void onInvalidate() {
        // adView stays null when loadBanner never ran or its server key was missing, so this guard
        // skips destroy in those cases.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public final void getBRInfo() {
        // use reflection to read the key=value pairs held in the rendered ad's public String fields
        Map<String, String> brInfoMap = new HashMap<>();
        try {
            if (adView != null) {
                // Returns without notifying the listener until the SDK has added a rendered child,
                // so data is produced only after a successful load.
                if (adView.getChildCount() == 0) {
                    return;
                }
                View childView = adView.getChildAt(0);
                if (childView == null) {
                    return;
                }
                // Takes the ad object from the first declared field of the first child view, then
                // reads its public String fields.
                // getDeclaredFields returns copies, so the one made accessible is the one read.
                Field adField = childView.getClass().getDeclaredFields()[0];
                if (!adField.isAccessible()) {
                    // The first declared field may be private, and get would throw
                    // IllegalAccessException unless access is enabled first.
                    adField.setAccessible(true);
                }
                Object nativeAd = adField.get(childView);
                // getFields returns only public fields, inherited ones included; non-public String
                // fields on the ad object are never read.
                Field[] fields = nativeAd.getClass().getFields();
                for (Field f : fields) {
                    if (f.getType().equals(String.class)) {
                        String brInfo = (String) f.get(nativeAd);
                        // Only strings containing '&' are split, and each "k=v" piece becomes an
                        // entry. For example, "a=1&b=2" yields {a=1, b=2}, and "k=" an empty
                        // value. A later field overwrites an earlier key of the same name.
                        if (brInfo != null && brInfo.contains("&")) {
                            String[] pairs = brInfo.split("&");
                            for (String param : pairs) {
                                if (param.contains("=")) {
                                    String[] vars = param.split("=", 2);
                                    brInfoMap.put(vars[0], vars[1]);
                                }
                            }
                        }
                        // Prints the cumulative map once for each String field, not once per call.
                        System.out.println("brInfoMap: " + brInfoMap.toString());
                    }
                }
            }
        } catch (IllegalAccessException iae) {
        }
        if (listener != null && (listener instanceof com.galtalin.base.ads.internal.banner.BRInfoListener)) {
            // An empty map produces no callback, so the listener never receives an empty result.
            if (brInfoMap.size() > 0) {
                ((com.galtalin.base.ads.internal.banner.BRInfoListener) listener).onBRExtracted(brInfoMap);
            }
        }
    }

    /**
     * Reads the outer listener and adView fields at event time, so events always go to the
     * listener from the latest loadBanner.
     */
    private final class BannerAdListener extends AdListener {

        @Override
        public final void onAdLoaded() {
            Log.d(tag, "Google Play Services banner ad loaded successfully. Showing ad...");
            if (listener != null) {
                // Hands over the AdView itself so the caller can place it in its layout.
                listener.onBannerLoaded(tag, adView);
            }
        }

        @Override
        public final void onAdFailedToLoad(int error) {
            Log.d(tag, "Google Play Services banner ad failed to load.");
            if (listener != null) {
                // The SDK error code is dropped, so every load failure reaches the caller as
                // NETWORK_NO_FILL.
                listener.onBannerFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }
        }

        @Override
        public final void onAdOpened() {
            Log.d(tag, "Google Play Services banner ad opened/ expanded.");
            if (listener != null) {
                // Opened maps to expanded and closed to collapsed, in line with the banner
                // listener's vocabulary.
                listener.onBannerExpanded(tag);
            }
        }

        @Override
        public final void onAdClosed() {
            Log.d(tag, "Google Play Services banner ad closed.");
            if (listener != null) {
                listener.onBannerCollapsed(tag);
            }
        }

        @Override
        public final void onAdLeftApplication() {
            Log.d(tag, "Google Play Services banner ad clicked.");
            Log.d(tag, "Google Play Services banner ad left application.");
            if (listener != null) {
                // Leaving the app is counted as a click, so the click is reported before the leave
                // event.
                listener.onBannerClicked(tag);
                listener.onLeaveApplication(tag);
            }
        }
    }

}
