/*
 * The rewarded video entry point, following the same load flow as XmInterstitial on a
 * RewardedVideoAdController. load checks the view, the credentials and connectivity. It then
 * refuses with AD_SHOWING or AD_LOADING, or reports an already-loaded ad, before marking the
 * controller as loading and sending a request sized from the view in dp. Unlike the interstitial,
 * an overlapping load reports AD_LOADING to the listener instead of returning silently. isReady,
 * show and destroy read or forward to the controller's flags.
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
import com.galtalin.base.ads.internal.RewardedVideoAdController;
import com.galtalin.base.ads.internal.utils.DisplayUtils;
import com.galtalin.base.ads.internal.utils.DeviceUtils;

public class XmRewardedVideoAd extends XmBaseAdView {
    private RewardedVideoAdController controller;

    public XmRewardedVideoAd(Activity activity) {
        super(activity);
        // The factory gets the Activity and this view; the cast requires it to return a
        // RewardedVideoAdController.
        this.controller = (RewardedVideoAdController) AdControllerFactory.create(activity, this);
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.REWARDED_VIDEO;
    }

    public void setRewardedVideoAdListener(XmRewardedVideoAdListener xmRewardedVideoAdListener) {
        if (controller != null) {
            controller.adListener = xmRewardedVideoAdListener;
        }
    }

    public void load(XmAdSettings xmAdSettings) {
        if (controller != null) {
            // A new timer is created on each call, so its marks cover only the current attempt.
            controller.loadTimer = new LoadTimeLogger(AdFormat.REWARDED_VIDEO);
            controller.loadTimer.mark("loadAd() begin..");
            AppCredentials credentials = DeviceUtils.getAppCredentials(controller.context);
            // Checks run in a fixed order and the first failure wins: with no network and an ad on
            // screen, the listener gets NO_CONNECTION, not AD_SHOWING.
            if (controller.adView == null) {
                controller.onLoadFailed("Ad view not instantiated.", XmErrorCode.BAD_REQUEST);
            } else if (!RewardedVideoAdController.isValidCredentials(credentials)) {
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
                    // Null settings are replaced by the controller defaults only after
                    // connectivity is confirmed.
                    if (xmAdSettings == null) {
                        xmAdSettings = RewardedVideoAdController.defaultAdSettings();
                    }
                    // Precedence is showing, then loading, then loaded; a new request starts only
                    // when all three flags are false.
                    if (controller.showing) {
                        controller.onLoadFailed("Ad showing in progress.Please wait..", XmErrorCode.AD_SHOWING);
                    } else if (controller.loading) {
                        controller.onLoadFailed("Ad loading in progress.Please wait..", XmErrorCode.AD_LOADING);
                    } else if (controller.loaded) {
                        controller.onAdAlreadyLoaded("Ad already loaded.");
                    } else {
                        // The flag is raised before sending, so a second load that arrives before
                        // the response gets AD_LOADING.
                        controller.loading = true;
                        controller.adSettings = xmAdSettings;
                        // The size is the view's current pixel size converted to dp, so an
                        // unmeasured view sends whatever those dimensions give at call time.
                        controller.adSize = new XmAdSize(
                                DisplayUtils.pxToDp(controller.adView.getWidth(), controller.context),
                                DisplayUtils.pxToDp(controller.adView.getHeight(), controller.context));
                        AdRequestParamsBuilder paramsBuilder = new AdRequestParamsBuilder(controller.context)
                                .setFormatAndSize(AdFormat.REWARDED_VIDEO, controller.adSize);
                        paramsBuilder.credentials = credentials;
                        controller.adRequest = paramsBuilder.setAdSettings(controller.adSettings).build();
                        controller.loadTimer.mark("Request Validation time");
                        controller.requestManager.load(controller.adRequest, controller);
                    }
                }
            }
        }
    }

    public boolean isReady() {
        boolean isReady = false;
        if (controller != null) {
            // Requires a finished load and no ad on screen.
            isReady = !controller.showing && controller.loaded;
        }
        return isReady;
    }

    public boolean show() {
        boolean shown = false;
        if (controller != null) {
            shown = controller.show();
        }
        return shown;
    }

    public void destroy() {
        if (controller != null) {
            // The controller reference is not cleared, so later calls still go to the destroyed
            // controller.
            controller.destroy();
        }
    }
}
