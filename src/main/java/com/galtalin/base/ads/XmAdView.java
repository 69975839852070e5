/*
 * A banner ad view that owns a BannerAdController from AdControllerFactory and forwards listener,
 * load and destroy calls to it. loadAd checks in a fixed order: the controller's view exists, the
 * banner size is non-zero, the credentials are valid, a network is connected, and no load is in
 * flight. It reports the first check that fails through the controller's onLoadFailed. Only when
 * every check passes does it mark the controller as loading, build a request from the settings and
 * banner size, and pass it to the controller's request manager. Touches are reported to the
 * content listener given with the ad content, and normal dispatch then continues.
 */
package com.galtalin.base.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.network.model.AppCredentials;
import com.galtalin.base.ads.internal.network.model.builder.AdRequestParamsBuilder;
import com.galtalin.base.ads.internal.AdFormat;
import com.galtalin.base.ads.internal.banner.BannerTouchListener;
import com.galtalin.base.ads.internal.AdControllerFactory;
import com.galtalin.base.ads.internal.BannerAdController;
import com.galtalin.base.ads.internal.LoadTimeLogger;
import com.galtalin.base.ads.internal.utils.AdLogger;
import com.galtalin.base.ads.internal.utils.DeviceUtils;

public class XmAdView extends XmBaseAdView {
    /**
     * Defaults to BANNER; setting null makes both size getters return 0, which loadAd rejects with
     * INVALID_AD_SIZE.
     */
    XmBannerType bannerType = XmBannerType.BANNER;
    private BannerAdController adController;
    private BannerTouchListener contentListener;

    public XmAdView(Context context) {
        this(context, null);
    }

    public XmAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XmAdView(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        // The factory receives this view; the cast throws ClassCastException if the factory
        // returns anything other than a BannerAdController.
        adController = (BannerAdController) AdControllerFactory.create(context, this);
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.BANNER;
    }

    public void setAdListener(XmBannerAdListener xmBannerAdListener) {
        if (adController != null) {
            adController.adListener = xmBannerAdListener;
        }
    }

    public void setXmBannerType(XmBannerType bannerType) {
        this.bannerType = bannerType;
    }

    public int getBannerWidth() {
        return bannerType != null ? bannerType.getWidth() : 0;
    }

    public int getBannerHeight() {
        return bannerType != null ? bannerType.getHeight() : 0;
    }

    /**
     * After destroy() this does nothing, because destroy clears adController; a null settings
     * argument falls back to the controller's defaults.
     */
    public void loadAd(XmAdSettings xmAdSettings) {
        if (adController != null) {
            // A fresh LoadTimeLogger is made on every call, so timing marks restart even when the
            // call ends in a failure.
            adController.loadTimer = new LoadTimeLogger(AdFormat.BANNER);
            adController.loadTimer.mark("loadAd() begin..");
            AppCredentials credentials = DeviceUtils.getAppCredentials(adController.context);
            if (adController.adView == null) {
                adController.onLoadFailed("Ad view not instantiated.", XmErrorCode.BAD_REQUEST);
            } else if (adController.adView.getBannerWidth() != 0 && adController.adView.getBannerHeight() != 0) {
                if (!BannerAdController.isValidCredentials(credentials)) {
                    adController.onLoadFailed("Can't load an ad in this ad view because the appId or pubId is not set.",
                            XmErrorCode.BAD_REQUEST);
                } else {
                    NetworkInfo activeNetworkInfo;
                    // No context or no active network both count as disconnected.
                    boolean isConnected = adController.context != null
                            && (activeNetworkInfo = ((ConnectivityManager) adController.context
                            .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo()) != null
                            && activeNetworkInfo.isConnected();
                    if (!isConnected) {
                        adController.onLoadFailed("Internet not available. Ad failed to load.", XmErrorCode.NO_CONNECTION);
                    } else if (adController.loading) {
                        adController.onLoadFailed("Ad loading in progress.Please wait..", XmErrorCode.AD_LOADING);
                    } else {
                        XmAdSettings adSettings = xmAdSettings == null ? BannerAdController.defaultAdSettings() : xmAdSettings;
                        // The flag is raised before the request is sent, so any load call that
                        // overlaps this one takes the AD_LOADING branch.
                        adController.loading = true;
                        adController.adSettings = adSettings;
                        // The request uses the banner type's declared width and height, not the
                        // view's measured size.
                        adController.adSize = new XmAdSize(adController.adView.getBannerWidth(),
                                adController.adView.getBannerHeight());
                        AdRequestParamsBuilder paramsBuilder = new AdRequestParamsBuilder(adController.context)
                                .setFormatAndSize(AdFormat.BANNER, adController.adSize);
                        paramsBuilder.credentials = credentials;
                        adController.adRequest = paramsBuilder.setAdSettings(adController.adSettings).build();
                        adController.loadTimer.mark("Request Validation time");
                        adController.requestManager.load(adController.adRequest, adController);
                    }
                }
            } else {
                AdLogger.error("Invalid Banner size");
                adController.onLoadFailed("Ad view not instantiated.", XmErrorCode.INVALID_AD_SIZE);
            }
        }
    }

    public void setAdContentView(View view, FrameLayout.LayoutParams layoutParams, BannerTouchListener listener) {
        // A null view is ignored and the previous listener is kept; each non-null view is added on
        // top of the earlier ones, because none are removed here.
        if (view != null) {
            addView(view, layoutParams);
            this.contentListener = listener;
        }
    }

    /**
     * Once the controller is cleared, every other method here becomes a no-op, so loading again
     * needs a new XmAdView.
     */
    public void destroy() {
        if (adController != null) {
            adController.destroy();
            adController = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (contentListener != null) {
            contentListener.onAdTouched();
        }
        // Returning the superclass result means the touch is only observed and never consumed
        // here, so the ad content still receives it.
        return super.onInterceptTouchEvent(ev);
    }
}
