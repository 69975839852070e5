/*
 * A full-screen interstitial entry point on XmBaseAdView that keeps its state in an
 * InterstitialAdController from AdControllerFactory. load checks the view, the credentials and
 * connectivity. It then reads the controller's showing, loading and loaded flags to fail, report
 * an already-loaded ad, return silently, or start a request sized from the view in dp. isReady and
 * show read the same flags, so callers load first, then check isReady, then call show.
 */
package com.galtalin.base.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.network.model.AppCredentials;
import com.galtalin.base.ads.internal.network.model.builder.AdRequestParamsBuilder;
import com.galtalin.base.ads.internal.AdFormat;
import com.galtalin.base.ads.internal.LoadTimeLogger;
import com.galtalin.base.ads.internal.AdControllerFactory;
import com.galtalin.base.ads.internal.InterstitialAdController;
import com.galtalin.base.ads.internal.utils.DisplayUtils;
import com.galtalin.base.ads.internal.utils.DeviceUtils;

public class XmInterstitial extends XmBaseAdView {
    private InterstitialAdController controller;

    public XmInterstitial(Activity activity) {
        super(activity);
        // The Activity is used both as the view's context and as the factory's input; the cast
        // requires the factory to return an InterstitialAdController.
        this.controller = (InterstitialAdController) AdControllerFactory.create(activity, this);
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.INTERSTITIAL;
    }

    public void setInterstitialAdListener(XmInterstitialAdListener xmInterstitialAdListener) {
        if (controller != null) {
            controller.adListener = xmInterstitialAdListener;
        }
    }

    public void load(XmAdSettings xmAdSettings) {
        if (controller != null) {
            // The timer is replaced on every call, including calls that end in a failure callback.
            controller.loadTimer = new LoadTimeLogger(AdFormat.INTERSTITIAL);
            controller.loadTimer.mark("loadAd() begin..");
            AppCredentials credentials = DeviceUtils.getAppCredentials(controller.context);
            // The checks run in this order, so only the first failing one is reported; for
            // example, missing credentials hide a missing network.
            if (controller.adView == null) {
                controller.onLoadFailed("Ad view not instantiated.", XmErrorCode.BAD_REQUEST);
            } else if (!InterstitialAdController.isValidCredentials(credentials)) {
                controller.onLoadFailed("Can't load an ad in this ad view because the appId or pubId is not set.",
                        XmErrorCode.BAD_REQUEST);
            } else {
                NetworkInfo activeNetworkInfo;
                boolean isConnected = controller.context != null
                        && (activeNetworkInfo = ((ConnectivityManager) controller.context
                        .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo()) != null
                        && activeNetworkInfo.isConnected();
                if (!isConnected) {
                    controller.onLoadFailed("Internet not available. Ad failed to load.", XmErrorCode.NO_CONNECTION);
                } else {
                    // Defaults are filled in only after connectivity is confirmed, so the failure
                    // paths above never touch the settings.
                    if (xmAdSettings == null) {
                        xmAdSettings = InterstitialAdController.defaultAdSettings();
                    }
                    // While an ad is showing, load fails with AD_SHOWING; while a load is in flight,
                    // it returns without calling any listener.
                    if (controller.showing || !controller.loading) {
                        if (controller.showing) {
                            controller.onLoadFailed("Ad showing in progress.Please wait..", XmErrorCode.AD_SHOWING);
                        } else if (!controller.loading) {
                            // An ad that is loaded but not yet shown is reported through
                            // onAdAlreadyLoaded and kept, not replaced by a new request.
                            if (controller.loaded) {
                                controller.onAdAlreadyLoaded("Ad already loaded.");
                            } else {
                                // loading is set before the request leaves, so an overlapping load
                                // call takes the silent return path.
                                controller.loading = true;
                                controller.adSettings = xmAdSettings;
                                // The request size is the view's current width and height,
                                // converted from pixels with DisplayUtils.pxToDp, so it reflects
                                // the layout at call time.
                                controller.adSize = new XmAdSize(
                                        DisplayUtils.pxToDp(controller.adView.getWidth(), controller.context),
                                        DisplayUtils.pxToDp(controller.adView.getHeight(), controller.context));
                                AdRequestParamsBuilder paramsBuilder = new AdRequestParamsBuilder(controller.context)
                                        .setFormatAndSize(AdFormat.INTERSTITIAL, controller.adSize);
                                paramsBuilder.credentials = credentials;
                                controller.adRequest = paramsBuilder.setAdSettings(controller.adSettings).build();
                                controller.loadTimer.mark("Request Validation time");
                                controller.requestManager.load(controller.adRequest, controller);
                            }
                        }
                    }
                }
            }
        }
    }

    public boolean isReady() {
        boolean isReady = false;
        if (controller != null) {
            // True only when a load has finished and no ad is currently showing.
            isReady = !controller.showing && controller.loaded;
        }
        return isReady;
    }

    public boolean show() {
        boolean shown = false;
        if (controller != null) {
            // Returns false when there is no controller; otherwise the controller decides whether
            // anything was shown.
            shown = controller.show();
        }
        return shown;
    }

    public void destroy() {
        if (controller != null) {
            // The controller reference is kept, so later calls still reach the same controller
            // after destroy.
            controller.destroy();
        }
    }
}
