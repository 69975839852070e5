package com.galtalin.chartboost.internal.customevents;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.XmRewardItem;
import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.rwdvideo.CustomEventRewardedVideo;
import com.galtalin.base.ads.internal.utils.ProguardTarget;

import java.util.ArrayList;
import java.util.Map;

/**
 * The Class CustomEventRewardedVideoChartboost.
 */
public final class CustomEventRewardedVideoChartboost extends CustomEventRewardedVideo {

    /**
     * The Constant tag.
     */
    private static final String tag = CustomEventRewardedVideoChartboost.class
            .getSimpleName();

    /**
     * The app id.
     */
    private String appId;

    /**
     * The app signature.
     */
    private String appSignature;

    /**
     * Static, so it holds the activity from the most recent load across all instances;
     * onInvalidate tears down the SDK against it and lets it go.
     */
    private static Activity activity;

    private CustomEventRewardedVideoListener listener;
    /**
     * Static and shared by every instance, so an ad cached by one instance can be shown or
     * reported as loaded by the next. The only value ever added is "Default".
     */
    private static ArrayList<String> cachedLocations = new ArrayList<>();

    private ChartboostDelegate delegate = new ChartboostDelegate() {
        /**
         * Called after a rewarded video has been loaded from the Chartboost API servers and cached locally.
         * @param location The location for the Chartboost impression type.
         */
        public void didCacheRewardedVideo(String location) {
            Log.d(tag, "chartboost rewarded video  ad loaded successfully.");
            if (!cachedLocations.contains(location)) {
                // Always records "Default", whatever location the SDK reports.
                cachedLocations.add("Default");
            }
            if (listener != null) {
                listener.onRwdVideoAdLoaded(tag);
            }
        }

        /**
         * Called after a rewarded video has attempted to load from the Chartboost API servers but failed.
         * @param location The location for the Chartboost impression type.
         * @param error The reason for the error defined via a CBImpressionError.
         */
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            // Every load failure is reported as NETWORK_NO_FILL, whatever the SDK error.
            Log.e(tag, "chartboost rewarded video ad failed to load." + error.toString());
            if (listener != null) {
                listener.onRwdVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }
        }

        /**
         * Called after a rewarded video has been displayed on the screen.
         * @param location The location for the Chartboost impression type.
         */
        public void didDisplayRewardedVideo(String location) {
            Log.d(tag, "chartboost rewarded video ad shown.");
            if (listener != null) {
                listener.onRwdVideoAdOpened(tag);
            }
        }

        /**
         * Called after a rewarded video has been clicked.
         * @param location The location for the Chartboost impression type.
         */
        public void didClickRewardedVideo(String location) {
            Log.d(tag, "chartboost rewarded video ad clicked.");
            if (listener != null) {
                listener.onRwdVideoAdClicked(tag);
            }
        }

        /**
         * Called after a rewarded video has been dismissed.
         * @param location The location for the Chartboost impression type.
         */
        public void didDismissRewardedVideo(String location) {
            Log.d(tag, "chartboost rewarded video ad dismissed.");
            // Dropping the location makes the next load request a fresh ad instead of replaying
            // the cached one.
            if (cachedLocations.contains(location))
            {
                cachedLocations.remove(location);
            }
            if (listener != null) {
                listener.onRwdVideoAdClosed(tag);
            }
        }

        /**
         * Called after a rewarded video has been closed.
         * @param location The location for the Chartboost impression type.
         */
        public void didCloseRewardedVideo(String location) {
            Log.d(tag, "chartboost rewarded video ad closed.");
            if (cachedLocations.contains(location))
            {
                cachedLocations.remove(location);
            }
        }

        /**
         * Called after a video has been viewed by a user and should be rewarded according to the reward amount.
         * @param location The location for the Chartboost impression type.
         * @param reward The amount that should be rewarded.
         */
        public void didCompleteRewardedVideo(String location, int reward) {
            Log.d(tag, "chartboost rewarded video ad complete.");
            // A finished view uses up the cached ad, so it is dropped even if dismiss or close
            // also fire.
            if (cachedLocations.contains(location))
            {
                cachedLocations.remove(location);
            }
            if (listener != null) {
                // The reward has an empty label and carries the SDK's amount unchanged.
                XmRewardItem item = new XmRewardItem("", reward);
                listener.onRwdVideoAdComplete(tag, item);
            }
        }

        /**
         * Called when a video is about to be displayed on the screen.
         * @param location The location for the Chartboost impression type.
         */
        public void willDisplayVideo(String location) {
            Log.d(tag, "chartboost rewarded video ad display.");
        }

        /**
         * Called before a rewarded video will be displayed on the screen.
         * @param location The location for the Chartboost impression type.
         * @return Whether the rewarded video should display; only when the location is cached.
         */
        public boolean shouldDisplayRewardedVideo(String location) {
            Log.d(tag, "chartboost rewarded video shouldDisplayRewardedVideo - location: " + location);
            // Blocks display of any location this adapter has not recorded as cached.
            return cachedLocations.contains(location);
        }

    };

    @ProguardTarget
    @Override
    protected void load(Context context,
                        CustomEventRewardedVideo.CustomEventRewardedVideoListener listener,
                        Map<String, Object> localExtras,
                        Map<String, String> serverExtras,
                        XmAdSettings adSettings) {
        this.listener = listener;

        // Both keys must be present; otherwise load fails at once and never touches the SDK.
        boolean containsCredentials = serverExtras.containsKey("aNAppId") && serverExtras.containsKey("appSignature");
        if (containsCredentials) {
            appId = serverExtras.get("aNAppId");
            appSignature = serverExtras.get("appSignature");

            try {
                // A context that is not an Activity throws here and is reported through the catch
                // as NETWORK_NO_FILL.
                activity = (Activity) context;
                //Start Chartboost startup requirements
                Chartboost.startWithAppId(activity, appId, appSignature);
                Chartboost.setAutoCacheAds(false);
                Chartboost.setMediation(Chartboost.CBMediation.CBMediationOther, "1.3.1");
                // Activity callbacks are turned off, so the lifecycle calls below must be
                // forwarded by hand.
                Chartboost.setActivityCallbacks(false);
                Chartboost.setLoggingLevel(CBLogging.Level.ALL);
                // The delegate is global to the SDK, so this instance's delegate replaces
                // whichever delegate was set last.
                Chartboost.setDelegate(delegate);
                if (cachedLocations.contains("Default"))
                {
                    // The ad is already cached from an earlier instance. The load callback is
                    // replayed synchronously so the new listener hears about it without a new
                    // request.
                    delegate.didCacheRewardedVideo("Default");
                }
                else {
                    // onCreate and onStart must come before the cache request because automatic
                    // activity callbacks are off.
                    Chartboost.onCreate(activity);
                    Chartboost.onStart(activity);
                    Chartboost.cacheRewardedVideo("Default");
                }
            } catch (Exception e) {
                Log.e(tag, "chartboost rewarded video load failed - " + e.toString());
                this.listener.onRwdVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }
        } else {
            this.listener.onRwdVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
        }
    }

    @Override
    protected void show() {
        if (cachedLocations.contains("Default")) {
            // Another adapter may have replaced the global delegate since load, so it is set again
            // before showing.
            Chartboost.setDelegate(delegate);
            Chartboost.showRewardedVideo("Default");
        }
        else
        {
            // The call is ignored rather than reported to the listener.
            Log.e(tag, "Tried to show a chartboost rewarded ad before it finished loading. Please try again.");
        }
    }

    @Override
    protected void pause(Context context) {
        //Not Implemented
    }

    @Override
    protected void resume(Context context) {
        //Not Implemented
    }

    @Override
    protected void destroy(Context context) {
        //Not Implemented
    }

    @Override
    protected void onInvalidate() {
        // Null until a load has reached the Activity cast. The cached ad goes with the SDK, so the
        // next load starts the SDK again for its own activity.
        if (activity != null) {
            Chartboost.onDestroy(activity);
            cachedLocations.remove("Default");
            activity = null;
        }
    }
}
