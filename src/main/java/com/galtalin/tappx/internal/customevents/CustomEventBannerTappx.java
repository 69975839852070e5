/*
 * Adapts a Tappx banner to the mediation layer's custom-event banner contract. loadBanner keeps
 * the mediation listener and rejects a missing or empty app id. It then builds a TappxBanner sized
 * from the requested width and height, registers itself as the Tappx listener and starts the load.
 * Tappx calls back into the listener methods below, which forward load, failure, click, expand and
 * collapse events to the kept listener under this class's tag. onInvalidate destroys the banner
 * once a load has created one.
 */
package com.galtalin.tappx.internal.customevents;

import android.content.Context;
import android.util.Log;

import com.tappx.sdk.android.AdRequest;
import com.tappx.sdk.android.TappxAdError;
import com.tappx.sdk.android.TappxBanner;
import com.tappx.sdk.android.TappxBannerListener;
import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.banner.CustomEventBanner;
import com.galtalin.tappx.internal.utils.AdRequestBuilder;

import java.util.Map;

public class CustomEventBannerTappx extends CustomEventBanner implements TappxBannerListener {
    
    /**
     * Simple class name, passed as the source tag with every event sent to the mediation listener
     * and also used for logging.
     */
    private static final String logTag = CustomEventBannerTappx.class.getSimpleName();

    private TappxBanner                         banner;
    /**
     * Set at the start of each load, before validation, so the INVALID_DATA path can report
     * through it; the Tappx callbacks read it later.
     */
    private CustomEventBannerListener           listener;


    @Override
    public void loadBanner(Context context,
                              CustomEventBannerListener customEventBannerListener,
                              Map<String, Object> localExtras,
                              Map<String, String> serverExtras,
                              XmAdSettings xmAdSettings) {

        listener = customEventBannerListener;

        boolean invalidTappxKey = true;

        // The app id must be present and non-empty; otherwise INVALID_DATA is reported and the
        // method returns before any TappxBanner is created.
        if ((serverExtras.containsKey("aNAppId")) && (!serverExtras.get("aNAppId").isEmpty()))
        {
            invalidTappxKey = false;
        }

        if (invalidTappxKey)
        {
            listener.onBannerFailedToLoad(logTag, XmErrorCode.INVALID_DATA);
            return;
        }
        
        String appId = serverExtras.get("aNAppId");
        // Both local extras must be present, and their toString form must parse as a decimal int,
        // so an Integer or a numeric String works.
        int adHeight = Integer.parseInt(localExtras.get("ad_height").toString());
        int adWidth = Integer.parseInt(localExtras.get("ad_width").toString());

        banner = new TappxBanner(context, appId);
        TappxBanner.AdSize adSize = TappxBanner.AdSize.SMART_BANNER;

        // Only three exact pairs pick a fixed size, for example 300 by 250 gives BANNER_300x250;
        // any other pair, such as 468 by 60 or a swapped 50 by 320, stays SMART_BANNER.
        if (adWidth == 320 && adHeight == 50)
            adSize = TappxBanner.AdSize.BANNER_320x50;
        else if (adWidth == 300 && adHeight == 250)
            adSize = TappxBanner.AdSize.BANNER_300x250;
        else if (adWidth == 728 && adHeight == 90)
            adSize = TappxBanner.AdSize.BANNER_728x90;
        //for others just keep smart banner

        banner.setAdSize(adSize);
        // Attached before loadAd so the result of this request comes back to this adapter.
        banner.setListener(this);

        // Ad request
        AdRequest adRequest = AdRequestBuilder.buildAdRequest(xmAdSettings);

        // A null request loads with Tappx defaults; otherwise the request is passed along and its
        // test-ads flag is logged.
        if(adRequest == null){
            banner.loadAd();
        }
        else{

            Log.d(logTag, "Tappx : Banner Ads - isTesting =" + adRequest.isUseTestAds());
            banner.loadAd(adRequest);
        }

    }

    @Override
    public void onInvalidate() {

        if (banner != null)
        {
            banner.destroy();
        }
    }

    // -------------------------------------------------------------------------
    // TappxBannerListener overrides.
    // -------------------------------------------------------------------------

    @Override
    public void onBannerLoaded(TappxBanner tappxBanner) {
        Log.d(logTag, "Tappx : banner ad loaded");

        if (listener != null) {
            // The loaded TappxBanner view itself is handed to the mediation listener.
            listener.onBannerLoaded(logTag, tappxBanner);
        }
        else {
             Log.d(logTag, "Tappx : mCustomEventBannerListener is null");
        }
    }

    @Override
    public void onBannerLoadFailed(TappxBanner tappxBanner, TappxAdError tappxAdError) {

        Log.d(logTag, "Tappax : Banner ad failed to load " + tappxAdError);

        // The failed banner is destroyed before reporting, and every Tappx error is mapped to
        // NETWORK_NO_FILL, so the mediation layer gets no other failure code from this path.
        if(tappxBanner != null) {
            tappxBanner.destroy();
        }

        if (listener != null) {
            listener.onBannerFailedToLoad(logTag, XmErrorCode.NETWORK_NO_FILL);
        }
        else {
            Log.e(logTag, "Tappx : mCustomEventBannerListener is null");
        }
    }

    @Override
    public void onBannerClicked(TappxBanner tappxBanner) {

        Log.d(logTag, "Tappax : banner ad clicked");

        if (listener != null) {
            listener.onBannerClicked(logTag);
        }
        else {
            Log.e(logTag, "Tappx : mCustomEventBannerListener is null");
        }
    }

    @Override
    public void onBannerExpanded(TappxBanner tappxBanner) {

        Log.d(logTag, "Tappax : banner expanded");

        if (listener != null) {
            listener.onBannerExpanded(logTag);
        }
        else {
            Log.e(logTag, "Tappx : mCustomEventBannerListener is null");
        }
    }

    @Override
    public void onBannerCollapsed(TappxBanner tappxBanner) {

        Log.d(logTag, "Tappax : banner collapsed");

        if (listener != null) {
            listener.onBannerCollapsed(logTag);
        }
        else {
            Log.e(logTag, "Tappx : mCustomEventBannerListener is null");
        }
    }

}
