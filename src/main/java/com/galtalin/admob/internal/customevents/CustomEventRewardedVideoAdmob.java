/*
 * Drives the Google Mobile Ads rewarded video instance for the mediation layer. load fetches the
 * instance from MobileAds and installs an anonymous listener that forwards each SDK event to the
 * stored listener, converting the reward to XmRewardItem. It then requests the unit id from the
 * server extras. show, pause and resume act only once the ad has loaded, destroy releases it and
 * onInvalidate detaches the listener. load must run first, since the other methods read the
 * rewardedVideoAd field it sets.
 */
package com.galtalin.admob.internal.customevents;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.galtalin.admob.internal.request.AdRequestFactory;
import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.XmRewardItem;
import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.rwdvideo.CustomEventRewardedVideo;
import com.galtalin.base.ads.internal.utils.ProguardTarget;

import java.util.Map;

public final class CustomEventRewardedVideoAdmob extends CustomEventRewardedVideo {

    private final String tag = CustomEventRewardedVideoAdmob.class.getSimpleName();
    /**
     * Set on each load and read by every callback in the anonymous listener.
     */
    private CustomEventRewardedVideo.CustomEventRewardedVideoListener listener;
    private RewardedVideoAd rewardedVideoAd;

    public CustomEventRewardedVideoAdmob() {

    }

    @ProguardTarget
    @Override
    protected final void load(Context context, CustomEventRewardedVideo.CustomEventRewardedVideoListener customEventRewardedVideoListener, Map<String, Object> localExtras, Map<String, String> serverExtras, XmAdSettings localSettings) {
        this.listener = customEventRewardedVideoListener;
        // A missing key reports NETWORK_NO_FILL immediately and leaves rewardedVideoAd unset.
        if (serverExtras.containsKey("rewarded_video_adunit_id")) {
            final String placementId = serverExtras.get("rewarded_video_adunit_id");
            // MobileAds returns the SDK's shared rewarded instance, so setting its listener below
            // replaces any listener set earlier on that instance.
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
            final AdRequest adRequest = AdRequestFactory.createRequest(localSettings);
            // The listener is installed before loadAd so every event from this request is
            // forwarded.
            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public final void onRewardedVideoAdLoaded() {
                    Log.d(tag, "Google Play Services rewarded video ad loaded successfully.");
                    if (listener != null) {
                        listener.onRwdVideoAdLoaded(tag);
                    }
                }

                @Override
                public final void onRewardedVideoAdFailedToLoad(int i) {
                    Log.d(tag, "Google Play Services rewarded video ad failed.");
                    if (listener != null) {
                        // The SDK error code is appended to the tag, so code 3 arrives as
                        // "CustomEventRewardedVideoAdmob::3", while the error type is always
                        // NETWORK_NO_FILL.
                        listener.onRwdVideoAdFailedToLoad(tag + "::" + i, XmErrorCode.NETWORK_NO_FILL);
                    }
                }

                @Override
                public final void onRewardedVideoAdOpened() {
                    Log.d(tag, "Google Play Services rewarded video ad opened successfully.");
                    if (listener != null) {
                        listener.onRwdVideoAdOpened(tag);
                    }
                }

                @Override
                public final void onRewardedVideoStarted() {
                    Log.d(tag, "Google Play Services rewarded video ad started successfully.");
                    if (listener != null) {
                        listener.onRwdVideoAdStartedPlaying(tag);
                    }
                }

                @Override
                public final void onRewardedVideoAdClosed() {
                    Log.d(tag, "Google Play Services rewarded video ad closed successfully.");
                    if (listener != null) {
                        listener.onRwdVideoAdClosed(tag);
                    }
                }

                @Override
                public final void onRewarded(RewardItem rewardItem) {
                    Log.d(tag, "Google Play Services rewarded video ad  successfully.");
                    if (listener != null) {
                        // Only the reward's type and amount are copied, so the caller never sees
                        // the SDK's RewardItem type.
                        XmRewardItem adRewardItem = new XmRewardItem(rewardItem.getType(), rewardItem.getAmount());
                        listener.onRwdVideoAdComplete(tag, adRewardItem);
                    }
                }

                @Override
                public final void onRewardedVideoAdLeftApplication() {
                    Log.d(tag, "Google Play Services rewarded video ad left application successfully.");
                    if (listener != null) {
                        listener.onRwdVideoAdClicked(tag);
                        // Leaving the app counts as a click, so the click is reported first.
                        listener.onRwdVideoAdLeftApplication(tag);
                    }
                }
            });
            try {
                // Unlike the other formats here, the unit id goes into loadAd itself rather than
                // being set on the ad beforehand.
                rewardedVideoAd.loadAd(placementId, adRequest);
            } catch (NoClassDefFoundError ncdfex) {
                // Only NoClassDefFoundError is caught; other exceptions propagate to the caller.
                listener.onRwdVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }
        } else {
            listener.onRwdVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
        }
    }

    @Override
    protected final void show() {
        // Before the ad has loaded this only logs, and the caller gets no callback.
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        } else {
            Log.d(tag, "Tried to show a Google Play Services rewarded video ad before it finished loading. Please try again.");
        }
    }

    @Override
    protected final void pause(Context context) {
        // Pause and resume below share the same isLoaded guard, so before loading they only log.
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.pause(context);
        } else {
            Log.d(tag, "Tried to pause a Google Play Services rewarded video ad before it finished loading. Please try again.");
        }
    }
    @Override
    protected final void resume(Context context) {
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.resume(context);
        } else {
            Log.d(tag, "Tried to resume a Google Play Services rewarded video ad before it finished loading. Please try again.");
        }
    }

    @Override
    protected final void destroy(Context context) {
        // The ad is destroyed whether it is still loading, loaded or already shown.
        if (rewardedVideoAd != null) {
            // Runs whenever a load has fetched the instance, whether or not the ad finished
            // loading or was shown.
            rewardedVideoAd.destroy(context);
        } else {
            Log.d(tag, "Tried to destroy a Google Play Services rewarded video ad before it finished loading. Please try again.");
        }
    }

    @Override
    protected final void onInvalidate() {
        if (rewardedVideoAd != null) {
            // Clearing the listener on the shared instance stops events from reaching this
            // adapter's caller.
            rewardedVideoAd.setRewardedVideoAdListener(null);
        }
    }

}
