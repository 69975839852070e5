/*
 * Adapts an AdColony rewarded video to the CustomEventRewardedVideo contract. load checks two
 * string extras, configures AdColony, installs an interstitial listener and a reward listener,
 * then requests an ad. AdColony's callbacks become calls on the stored
 * CustomEventRewardedVideoListener, each carrying tag. The filled ad is kept in interstitialAd,
 * which show, destroy and onInvalidate act on, so a fill must be reported before show is called.
 * pause and resume always throw.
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
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.galtalin.adcolony.internal.util.AdColonyOptionsBuilder;
import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.XmRewardItem;
import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.rwdvideo.CustomEventRewardedVideo;
import com.galtalin.base.ads.internal.utils.ProguardTarget;
import com.galtalin.base.ads.internal.utils.XMUtil;

import java.util.Map;

public final class CustomEventRewardedVideoAdColony extends CustomEventRewardedVideo {
    /**
     * Simple class name, passed as the source identifier in every listener callback and used as
     * the log tag.
     */
    private final String tag = CustomEventRewardedVideoAdColony.class.getSimpleName();

    private AdColonyInterstitial interstitialAd;
    /**
     * Kept in a field so the anonymous AdColony listeners, which fire later, can reach it; they
     * check it for null before each call.
     */
    private CustomEventRewardedVideoListener rewardedVideoListener;

    /**
     * Key in stringExtras that holds the AdColony app ID; load fails with INVALID_DATA if it is
     * absent.
     */
    private final String appIdKey = "aNAppId";
    private String appId;

    private final String zoneIdKey = "rewarded_video_zone_id";
    private String zoneId;

    @ProguardTarget
    @Override
    protected final void load(Context context,
                        CustomEventRewardedVideo.CustomEventRewardedVideoListener listener,
                        Map<String, Object> objectExtras,
                        Map<String, String> stringExtras,
                        XmAdSettings adSettings) {

        this.rewardedVideoListener = listener;

        // Only key presence is checked, so a key mapped to null or an empty string still counts as
        // valid and is handed to AdColony as is.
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
            // The cast requires the context to be an Activity; any other Context throws
            // ClassCastException before a request is made. The zone ID is registered here and
            // requested again below.
            AdColony.configure((Activity)context, appOptions, appId, zoneId);

            //rewarded video listener and request options objects
            adListener = new AdColonyInterstitialListener() {
                @Override
                public void onRequestFilled(AdColonyInterstitial ad) {
                    // The only place interstitialAd is set; show dereferences it and destroy
                    // checks it.
                    interstitialAd = ad;
                    Log.d(tag, "AdColony rewarded video ad loaded successfully.");
                    if (rewardedVideoListener != null) {
                        rewardedVideoListener.onRwdVideoAdLoaded(tag);
                    }
                }
                @Override
                public void onRequestNotFilled(AdColonyZone zone) {
                    Log.d(tag, "AdColony rewarded video ad failed. Not filled from AdColony");
                    if (rewardedVideoListener != null) {
                        rewardedVideoListener.onRwdVideoAdFailedToLoad(
                                tag + ":: zone: " + zone.getZoneID(),
                                XmErrorCode.NETWORK_NO_FILL);
                    }
                }

                @Override
                public void onOpened(AdColonyInterstitial ad) {
                    Log.d(tag, "AdColony rewarded video ad opened successfully.");
                    if (rewardedVideoListener != null) {
                        rewardedVideoListener.onRwdVideoAdOpened(tag);
                        rewardedVideoListener.onRwdVideoAdStartedPlaying(tag);
                    }
                }

                @Override
                public void onClosed(AdColonyInterstitial ad) {
                    Log.d(tag, "AdColony rewarded video ad closed successfully.");
                    if (rewardedVideoListener != null) {
                        rewardedVideoListener.onRwdVideoAdClosed(tag);
                    }
                }

                @Override
                public void onClicked(AdColonyInterstitial ad) {
                    Log.d(tag, "AdColony rewarded video ad clicked successfully.");
                    if (rewardedVideoListener != null) {
                        rewardedVideoListener.onRwdVideoAdClicked(tag);
                        rewardedVideoListener.onRwdVideoAdLeftApplication(tag);
                    }
                }

                @Override
                public void onExpiring(AdColonyInterstitial ad) {
                    Log.d(tag, "AdColony rewarded video ad expiring..");
                    if (rewardedVideoListener != null) {
                        rewardedVideoListener.onRwdVideoAdExpiring(tag);
                    }
                }
            };
            // Registered on AdColony itself rather than on the ad, so onInvalidate does not detach
            // it; it turns each AdColony reward into an XmRewardItem of name and amount and
            // reports completion.
            AdColony.setRewardListener(new AdColonyRewardListener() {
                @Override
                public void onReward(AdColonyReward adColonyReward) {
                    Log.d(tag, "AdColony rewarded video ad  successfully.");
                    if (rewardedVideoListener != null) {
                        XmRewardItem rewardItem = new XmRewardItem(
                                adColonyReward.getRewardName(),
                                adColonyReward.getRewardAmount());
                        rewardedVideoListener.onRwdVideoAdComplete(tag, rewardItem);
                    }
                }
            });

            AdColonyAdOptions options = AdColonyOptionsBuilder.buildAdOptions(adSettings);
            AdColony.requestInterstitial(zoneId, adListener, options);
        } else {
            // Missing extras fail at once with INVALID_DATA, using the bare tag instead of the
            // zone-qualified message used for a no-fill.
            this.rewardedVideoListener.onRwdVideoAdFailedToLoad(tag, XmErrorCode.INVALID_DATA);
        }
    }

    @Override
    protected final void show() {
        // Expects onRequestFilled to have run; an expired ad is not shown and only logged, so the
        // caller has to load again.
        if (!interstitialAd.isExpired()) {
            interstitialAd.show();
        } else {
            Log.d(tag,
                    "Tried to show a AdColony rewarded video ad, but ad was expired. please load ad again.");
        }
    }

    @Override
    protected final void pause(Context context) {
        // Both pause and resume always throw, so callers must not rely on them for this ad type.
        throw new UnsupportedOperationException("AdColony rewarded video ad does not provide pause method.");
    }

    @Override
    protected final void resume(Context context) {
        throw new UnsupportedOperationException("AdColony rewarded video ad does not provide resume method.");
    }

    @Override
    protected final void destroy(Context context) {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        } else {
            Log.d(tag, "Tried to destroy a AdColony rewarded ad before it finished loading. Please try again.");
        }
    }

    @Override
    protected final void onInvalidate() {
        // Detaching adListener from the filled ad stops its later events from reaching
        // rewardedVideoListener; without a fill there is nothing to detach.
        if (interstitialAd != null) {
            interstitialAd.setListener(null);
        }
    }

    AdColonyInterstitialListener adListener;
}
