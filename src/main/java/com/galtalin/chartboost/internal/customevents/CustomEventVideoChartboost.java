package com.galtalin.chartboost.internal.customevents;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.utils.ProguardTarget;
import com.galtalin.base.ads.internal.video.CustomEventVideo;

import java.util.ArrayList;
import java.util.Map;

/**
 * The Class CustomEventVideoChartboost.
 */
public final class CustomEventVideoChartboost extends CustomEventVideo {

    /**
     * The Constant tag.
     */
    private static final String tag = CustomEventVideoChartboost.class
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
     * Static and shared across instances; both close paths and onInvalidate tear down the SDK
     * against the most recently loaded activity.
     */
    private static Activity activity;
    private CustomEventVideoListener listener;
    /**
     * Shared by every instance of this class. It is separate from the rewarded adapter's list, and
     * the only value ever added is "Default".
     */
    private static ArrayList<String> cachedLocations = new ArrayList<>();

    private ChartboostDelegate delegate = new ChartboostDelegate() {

        /**
         * Called after an interstitial has been loaded from the Chartboost API servers and cached locally.
         * @param location The location for the Chartboost impression type.
         */
        public void didCacheInterstitial(String location) {
            Log.d(tag, "chartboost video ad loaded successfully.");
            if (!cachedLocations.contains(location)) {
                // Always records "Default", whatever location the SDK reports.
                cachedLocations.add("Default");
            }
            if (listener != null) {
                listener.onVideoAdLoaded(tag);
            }
        }

        /**
         * Called after an interstitial has attempted to load from the Chartboost API servers but failed.
         * @param location The location for the Chartboost impression type.
         * @param error The reason for the error defined via a CBImpressionError.
         */
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            // Every load failure is reported as NETWORK_NO_FILL, whatever the SDK error.
            Log.e(tag, "chartboost video ad failed to load." + error.toString());
            if (listener != null) {
                listener.onVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }
        }

        /**
         * Called after an interstitial has been displayed on the screen.
         * @param location The location for the Chartboost impression type.
         */
        public void didDisplayInterstitial(String location) {
            Log.d(tag, "chartboost video ad shown.");
            if (listener != null) {
                listener.onVideoAdOpened(tag);
            }
        }

        /**
         * Called after an interstitial has been dismissed.
         * @param location The location for the Chartboost impression type.
         */
        public void didDismissInterstitial(String location) {
            Log.d(tag, "chartboost video ad dismissed.");
            // Dismiss and close run the same teardown, and either may arrive. Removing an absent
            // location or tearing down twice has no further effect here.
            if (cachedLocations.contains(location)) {
                cachedLocations.remove(location);
            }
            if (activity != null) {
                Chartboost.onDestroy(activity);
            }
            if (listener != null) {
                // A dismiss is reported to the listener as completion, not as a close.
                listener.onVideoAdComplete(tag);
            }
        }

        /**
         * Called after an interstitial has been closed.
         * @param location The location for the Chartboost impression type.
         */
        public void didCloseInterstitial(String location) {
            Log.d(tag, "chartboost video ad closed.");
            if (cachedLocations.contains(location)) {
                cachedLocations.remove(location);
            }
            if (activity != null) {
                // The SDK is torn down after every close, so the next load must call onCreate and
                // onStart again.
                Chartboost.onDestroy(activity);
            }
            if (listener != null) {
                listener.onVideoAdClosed(tag);
            }
        }

        /**
         * Called after an interstitial has been clicked.
         * @param location The location for the Chartboost impression type.
         */
        public void didClickInterstitial(String location) {
            Log.d(tag, "chartboost video ad clicked.");
            if (listener != null) {
                listener.onVideoAdClicked(tag);
            }
        }

        /**
         * Called after the Chartboost SDK has been initialized.
         */
        public void didInitialize() {
            Log.d(tag, "chartboost video ad initialized.");
        }

        /**
         * Called before requesting an interstitial via the Chartboost API server.
         * @param location The location for the Chartboost impression type.
         * @return Whether the interstitial should load; only when the location is not cached yet.
         */
        public boolean shouldRequestInterstitial(String location) {
            Log.d(tag, "chartboost shouldRequestInterstitial for video - location: " + location);
            // Once a location is cached, further requests for it are refused, so one ad is held
            // per location.
            return !cachedLocations.contains(location);
        }

        /**
         * Called before an interstitial will be displayed on the screen.
         * @param location The location for the Chartboost impression type.
         * @return Whether the interstitial should display; only when the location is cached.
         */
        public boolean shouldDisplayInterstitial(String location) {
            Log.d(tag, "chartboost shouldDisplayInterstitial for video - location: " + location);
            // Blocks display of any location this adapter has not recorded as cached.
            return cachedLocations.contains(location);
        }
    };

    @ProguardTarget
    @Override
    protected void load(Context context,
                        CustomEventVideoListener listener,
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
                // Without this setting, interstitial requests in the app's first session would not
                // be served.
                Chartboost.setShouldRequestInterstitialsInFirstSession(true);
                Chartboost.setAutoCacheAds(false);
                Chartboost.setMediation(Chartboost.CBMediation.CBMediationOther, "1.3.1");
                Chartboost.setActivityCallbacks(false);
                Chartboost.setLoggingLevel(CBLogging.Level.ALL);
                // The delegate is global to the SDK, so this instance's delegate replaces
                // whichever delegate was set last.
                Chartboost.setDelegate(delegate);

                if (cachedLocations.contains("Default")) {
                    // A cached ad from an earlier instance is reported as loaded at once, with no
                    // new request.
                    delegate.didCacheInterstitial("Default");
                } else {
                    // onCreate and onStart must come before the cache request because automatic
                    // activity callbacks are off.
                    Chartboost.onCreate(activity);
                    Chartboost.onStart(activity);
                    Chartboost.cacheInterstitial("Default");
                }
            } catch (Exception e) {
                Log.e(tag, "chartboost video load failed - " + e.toString());
                this.listener.onVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
            }
        } else {
            this.listener.onVideoAdFailedToLoad(tag, XmErrorCode.NETWORK_NO_FILL);
        }
    }

    @Override
    protected void show() {
        if (cachedLocations.contains("Default")) {
            // Another adapter may have replaced the global delegate since load, so it is set again
            // before showing.
            Chartboost.setDelegate(delegate);
            Chartboost.showInterstitial("Default");
        } else {
            Log.e(tag, "Tried to show a chartboost video ad before it finished loading. Please try again.");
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
        // Null until a load has reached the Activity cast.
        if (activity != null) {
            Chartboost.onDestroy(activity);
        }
    }
}
