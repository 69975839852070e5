/*
 * Wraps an AdColony interstitial as a CustomEventVideo. load checks the app and zone ID extras,
 * configures AdColony with an identifier from XMUtil, builds a listener that forwards each
 * AdColony event to the stored CustomEventVideoListener, and requests an ad for the zone.
 * interstitialAd is set only when the request is filled, and show, destroy and onInvalidate all
 * work on that ad. Unlike the rewarded adapter, it registers no reward listener, and each callback
 * logs an error when the listener is missing.
 */
package com.galtalin.adcolony.internal.customevents;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.galtalin.adcolony.internal.util.AdColonyOptionsBuilder;
import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.utils.ProguardTarget;
import com.galtalin.base.ads.internal.utils.XMUtil;
import com.galtalin.base.ads.internal.video.CustomEventVideo;

import java.util.Map;

public final class CustomEventVideoAdColony extends CustomEventVideo {
    /**
     * Used as the log tag and as the source string passed to every videoListener call.
     */
    private final String tag = CustomEventVideoAdColony.class.getSimpleName();

    private AdColonyInterstitial interstitialAd;
    private CustomEventVideoListener videoListener;

    private final String appIdKey = "aNAppId";
    private String appId;

    /**
     * The app ID key is shared with the rewarded adapter, but the zone ID is read from
     * video_zone_id.
     */
    private final String zoneIdKey = "video_zone_id";
    private String zoneId;

    @ProguardTarget
    @Override
    protected final void load(Context context,
                        CustomEventVideoListener listener,
                        Map<String, Object> objectExtras,
                        Map<String, String> stringExtras,
                        XmAdSettings adSettings) {

        this.videoListener = listener;

        // Checks presence only, so a key mapped to null still passes and reaches
        // AdColony.configure.
        boolean success = stringExtras.containsKey(appIdKey) &&
                stringExtras.containsKey(zoneIdKey);

        //check the extras
        if(success){
            appId = stringExtras.get(appIdKey);
            zoneId = stringExtras.get(zoneIdKey);

            //initialize the SDK
            String userId = XMUtil.getIdentifier(context);
            AdColonyAppOptions appOptions = new AdColonyAppOptions()
                    .setUserID(userId);
            // Throws ClassCastException unless context is an Activity, before any listener is
            // built or request sent.
            AdColony.configure((Activity)context, appOptions, appId, zoneId);
            adListener = new AdColonyInterstitialListener() {
                @Override
                public void onRequestFilled(AdColonyInterstitial ad) {
                    // Stores the ad for show, destroy and onInvalidate; until this runs,
                    // interstitialAd stays null.
                    interstitialAd = ad;
                    Log.d(tag, "AdColony video ad loaded successfully.");
                    if (videoListener != null) {
                        videoListener.onVideoAdLoaded(tag);
                    } else {
                        Log.e(tag, "AdColony video listener is null");
                    }
                }
                @Override
                public void onRequestNotFilled(AdColonyZone zone) {
                    Log.d(tag, "AdColony video ad failed. No fill from Adcolony (onRequestNotFilled)");
                    if (videoListener != null) {
                        videoListener.onVideoAdFailedToLoad(
                                tag + ":: zone: " + zone.getZoneID(),
                                XmErrorCode.NETWORK_NO_FILL);
                    } else {
                        Log.e(tag, "AdColony video listener is null");
                    }
                }
                @Override
                public void onOpened(AdColonyInterstitial ad) {
                    Log.d(tag, "AdColony video ad opened successfully.");
                    if (videoListener != null) {
                        // A single open event yields two listener calls, opened then started
                        // playing.
                        videoListener.onVideoAdOpened(tag);
                        videoListener.onVideoAdStartedPlaying(tag);
                    } else {
                        Log.e(tag, "AdColony video listener is null");
                    }
                }
                @Override
                public void onClicked(AdColonyInterstitial ad) {
                    Log.d(tag, "AdColony video ad clicked successfully.");
                    if (videoListener != null) {
                        // Each click is also reported as leaving the application.
                        videoListener.onVideoAdClicked(tag);
                        videoListener.onVideoAdLeftApplication(tag);
                    } else {
                        Log.e(tag, "AdColony video listener is null");
                    }
                }
                @Override
                public void onClosed(AdColonyInterstitial ad) {
                    Log.d(tag, "AdColony video ad closed successfully.");
                    if (videoListener != null) {
                        videoListener.onVideoAdClosed(tag);
                    } else {
                        Log.e(tag, "AdColony video listener is null");
                    }
                }
                @Override
                public void onExpiring(AdColonyInterstitial ad) {
                    Log.d(tag, "AdColony video ad expiring..");
                    if (videoListener != null) {
                        videoListener.onVideoAdExpiring(tag);
                    } else {
                        Log.e(tag, "AdColony video listener is null");
                    }
                }
            };

            // The request result comes back later through adListener, not as a return value.
            AdColonyAdOptions options = AdColonyOptionsBuilder.buildAdOptions(adSettings);
            AdColony.requestInterstitial(zoneId, adListener, options);
        } else {
            // With incomplete extras no SDK call is made, and the failure is INVALID_DATA, not
            // NETWORK_NO_FILL.
            Log.e(tag, "AdColony request failed. Invalid Extras");
            this.videoListener.onVideoAdFailedToLoad(tag, XmErrorCode.INVALID_DATA);
        }

    }

    @Override
    protected final void show() {
        // Assumes a filled ad; an expired one is skipped with a log line, and a new load is
        // needed.
        if (!interstitialAd.isExpired()) {
            interstitialAd.show();
        } else {
            Log.d(tag,
                    "Tried to show a AdColony video ad, but ad was expired. please load ad again.");
        }
    }

    @Override
    protected final void pause(Context context) {
        // Pause and resume are unsupported and throw on every call.
        throw new UnsupportedOperationException("AdColony video ad does not provide pause method.");
    }

    @Override
    protected final void resume(Context context) {
        throw new UnsupportedOperationException("AdColony video ad does not provide resume method.");
    }

    @Override
    protected final void destroy(Context context) {
        // Skips the release when no fill has arrived yet.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        } else {
            Log.d(tag, "Tried to destroy a AdColony ad before it finished loading. Please try again.");
        }
    }

    @Override
    protected final void onInvalidate() {
        // Removes the listener from the filled ad so its later events no longer reach
        // videoListener.
        if (interstitialAd != null) {
            interstitialAd.setListener(null);
        }
    }

    /**
     * Set on each load; the field keeps the listener reachable after load returns.
     */
    AdColonyInterstitialListener adListener;
}
