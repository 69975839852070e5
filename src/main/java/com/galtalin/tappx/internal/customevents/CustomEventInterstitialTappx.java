/*
 * Adapts a Tappx interstitial to the mediation layer's custom-event interstitial contract.
 * loadInterstitial keeps the mediation listener and rejects a missing or empty app id with
 * INVALID_DATA. It then creates the TappxInterstitial, registers itself as its listener and loads.
 * showInterstitial displays the ad later, but only once Tappx reports it ready. The Tappx
 * callbacks forward loaded, failed, shown, clicked and dismissed events to the kept listener, and
 * onInvalidate destroys the interstitial if one was created.
 */
package com.galtalin.tappx.internal.customevents;

import android.content.Context;
import android.util.Log;

import com.tappx.sdk.android.AdRequest;
import com.tappx.sdk.android.TappxAdError;
import com.tappx.sdk.android.TappxInterstitial;
import com.tappx.sdk.android.TappxInterstitialListener;
import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.interstitial.CustomEventInterstitial;
import com.galtalin.tappx.internal.utils.AdRequestBuilder;

import java.util.Map;

public class CustomEventInterstitialTappx extends CustomEventInterstitial implements TappxInterstitialListener {

    private static final String logTag = CustomEventInterstitialTappx.class.getSimpleName();

    /**
     * Assigned from the load argument before validation, so the INVALID_DATA path and every later
     * Tappx callback report to it.
     */
    private CustomEventInterstitialListener listener;
    private TappxInterstitial interstitial;


    @Override
    public void loadInterstitial(
            Context context,
            CustomEventInterstitialListener listener,
            Map<String, Object> localExtras,
            Map<String, String> serverExtras,
            XmAdSettings xmAdSettings
    ) {

        this.listener = listener;

        boolean invalidTappxKey = true;

        // An absent or empty aNAppId ends the load here, before any TappxInterstitial is created.
        if ((serverExtras.containsKey("aNAppId")) && (!serverExtras.get("aNAppId").isEmpty()))
        {
            invalidTappxKey = false;
        }

        if (invalidTappxKey)
        {
            this.listener.onInterstitialFailedToLoad(logTag, XmErrorCode.INVALID_DATA);
            return;
        }



        String appId = serverExtras.get("aNAppId");

        interstitial = new TappxInterstitial(context, appId);

        AdRequest adRequest = AdRequestBuilder.buildAdRequest(xmAdSettings);
        // The request is built before the listener is set, but both happen before loadAd, so no
        // callback for this load is missed.
        interstitial.setListener(this);

        // A null request loads with Tappx defaults; otherwise the request is passed along and its
        // test-ads flag is logged.
        if(adRequest == null){
            interstitial.loadAd();
        }
        else{
            Log.e(logTag, "Tappx : Interstitial Ads - isTesting =" + adRequest.isUseTestAds());
            interstitial.loadAd(adRequest);
        }
    }

    @Override
    public void showInterstitial() {

        // Showing needs an interstitial that exists and is ready; otherwise only a log line is
        // written and the mediation listener is not told.
        if(interstitial != null && interstitial.isReady())
        {
            interstitial.show();
        } else {
            Log.e(logTag, "Tappx : Interstitial ads not ready");
        }
    }

    @Override
    public void onInvalidate() {
        if (interstitial != null)
        {
            interstitial.destroy();
        }
    }


    // -------------------------------------------------------------------------
    // TappxInterstitialListener overrides.
    // -------------------------------------------------------------------------

    @Override
    public void onInterstitialLoaded(TappxInterstitial tappxInterstitial) {

        Log.d(logTag, "Tappx : Interstitial ad loaded");

        if (listener != null) {
            // Unlike the banner adapter, only the tag is passed, because the interstitial is
            // displayed later through showInterstitial.
            listener.onInterstitialLoaded(logTag);
        }
        else {
            Log.e(logTag, "Tappx : listener is null");
        }
    }

    @Override
    public void onInterstitialLoadFailed(TappxInterstitial tappxInterstitial, TappxAdError tappxAdError) {

        Log.e(logTag, "Tappx : Interstitial ad failed to load with error " + tappxAdError);

        // The failed interstitial is destroyed, and any Tappx error is reported as
        // NETWORK_NO_FILL.
        if(tappxInterstitial != null) {
            tappxInterstitial.destroy();
        }

        if (listener != null) {
            listener.onInterstitialFailedToLoad(logTag, XmErrorCode.NETWORK_NO_FILL);
        }
        else {
            Log.e(logTag, "Tappx : listener is null");
        }
    }

    @Override
    public void onInterstitialShown(TappxInterstitial tappxInterstitial) {
        Log.d(logTag, "Tappx : Interstitial ad shown");
        if (listener != null) {
            listener.onInterstitialShown(logTag);
        }
        else {
            Log.e(logTag, "Tappx : listener is null");
        }
    }

    @Override
    public void onInterstitialClicked(TappxInterstitial tappxInterstitial) {

        Log.d(logTag, "Tappx : Interstitial ad clicked");
        if (listener != null) {
            listener.onInterstitialClicked(logTag);
        }
        else {
            Log.e(logTag, "Tappx : listener is null");
        }
    }

    @Override
    public void onInterstitialDismissed(TappxInterstitial tappxInterstitial) {

        Log.d(logTag, "Tappx : Interstitial ad dismissed");
        if (listener != null) {
            listener.onInterstitialDismissed(logTag);
        }
        else {
            Log.e(logTag, "Tappx : listener is null");
        }
    }


}
