/*
 * Adapts Unity Ads video to the mediation layer's custom-event video contract in the same way as
 * the rewarded adapter, but with the video placement key and no reward. load takes the game id and
 * placement id from the server extras and starts a 20 second timeout. It then either initializes
 * Unity with this adapter as listener or, if Unity is already initialized, reports loaded at once
 * when the placement is ready. Ready, start and click callbacks for placementId go to a weakly
 * held listener. adLoaded stops the timeout from reporting after another outcome, and adDisplayed
 * mutes ready callbacks after playback finishes until the next load.
 */
package com.galtalin.unity.internal.customevents;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.ads.metadata.MediationMetaData;
import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.utils.ProguardTarget;
import com.galtalin.base.ads.internal.video.CustomEventVideo;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Unity Ads video adapter. It registers itself as the single global Unity listener in load and
 * show, and destroy and onInvalidate clear it while it is still this adapter.
 */
public final class CustomEventVideoUnity extends CustomEventVideo implements IUnityAdsExtendedListener {

    private static final String logTag = CustomEventVideoUnity.class.getSimpleName();
    /**
     * Static and shared by every instance of this class, separate from the rewarded adapter's
     * counter; it rises by one on each show that finds the placement ready.
     */
    private static int ordinal = 1;
    /**
     * Held weakly so this adapter does not by itself keep the mediation listener reachable; the
     * Unity callbacks check get() for null before forwarding.
     */
    private WeakReference<CustomEventVideoListener> listenerRef;
    private Context context;
    private String gameId, placementId;

    /**
     * load requires both this key and appIdKey in the server extras; their values become
     * placementId and gameId.
     */
    private String placementKey = "video";
    /**
     * Set by onUnityAdsFinish and cleared by load, so ready events after playback are not reported
     * as a fresh load.
     */
    private boolean adDisplayed=false;
    /**
     * True once a load outcome (ready, error, unsupported or timeout) has been reported; a load
     * that passes validation resets it.
     */
    private boolean adLoaded=false;
    private String appIdKey     = "aNAppId";



   /*
    *   XmTimeout - CountDownTimer failing the load if Unity Ads has not called back
    *   with success or fail within 20 seconds.
    */
    private final CountDownTimer loadTimer = new CountDownTimer(20000, 20000) {
        // Required by CountDownTimer; with the interval equal to the total time, ticking does no
        // useful work.
        public void onTick(long l) { }

        public void onFinish() {
            Log.d(logTag, "XmTimeOut - ***** TIME OUT *****");

            // The global listener is cleared first, so Unity callbacks after the timeout do not
            // reach this adapter; another adapter that registered since keeps it.
            destroy(context);

            // Reports the timeout only when no outcome has been reported yet, then marks the
            // outcome as reported.
            if(!adLoaded)
            {
                if(listenerRef.get() != null) {
                    Log.e(logTag, "XmTimeOut - Calling Video Fail due to TIMEOUT");
                    listenerRef.get().onVideoAdFailedToLoad(logTag, XmErrorCode.NETWORK_TIMEOUT);
                    adLoaded = true;
                }
            }
        }
    };

    @Override
    @ProguardTarget
    protected void load(Context context, CustomEventVideoListener listener, Map<String, Object> localExtras, Map<String, String> serverExtras, XmAdSettings xmAdSettings) {

        Log.d(logTag, "Unity ads - load called");

        // Kept for show, which creates metadata with it and casts it to Activity.
        this.context = context;
        this.adDisplayed = false;
        listenerRef = new WeakReference<>(listener);


        // Only key presence is checked; a missing key reports NETWORK_NO_FILL and returns before
        // the timer starts.
        boolean invalidExtras = !serverExtras.containsKey(appIdKey) || !serverExtras.containsKey(placementKey);

        if(invalidExtras)
        {
            Log.e(logTag, "Unity ads - failed. Invalid extras");
            listenerRef.get().onVideoAdFailedToLoad(logTag, XmErrorCode.NETWORK_NO_FILL);
            return;
        }

        //register placementId.
        gameId = serverExtras.get(appIdKey);
        placementId = serverExtras.get(placementKey);

        adLoaded = false;

        Log.d(logTag, "XmTimeOut - Unity Video : START TIMER called");
        // The timer starts before the Activity check, so with a non-Activity context nothing is
        // requested and the load ends with NETWORK_TIMEOUT after 20 seconds.
        if(loadTimer != null) {
            loadTimer.start();
        }

        if(context instanceof Activity) {
            // Debug mode is switched on for every load from an Activity, before the support check.
            UnityAds.setDebugMode(true);
            if (UnityAds.isSupported()) {
                Log.d(logTag, "Unity ads - supported");

                if (!UnityAds.isInitialized()) {

                    Log.d(logTag, "Unity ads - initializing...");

                    // Mediation metadata is committed before initialize, and only while Unity is
                    // not yet initialized.
                    MediationMetaData mediationMetaData = new MediationMetaData(context);
                    mediationMetaData.setName("x-mediate");
                    mediationMetaData.setVersion("1.3.1");
                    mediationMetaData.commit();

                    UnityAds.initialize((Activity) context, gameId, this, false);
                } else {

                    Log.d(logTag, "Unity ads already initialized.");

                    if (listenerRef.get() != null) {
                        // A ready placement is reported immediately; otherwise the result comes
                        // later from onUnityAdsReady or the timeout.
                        if(UnityAds.isReady(placementId)){
                            adLoaded = true;
                            cancelTimer();
                            listenerRef.get().onVideoAdLoaded(logTag);
                        }
                    }
                }

                // Registered in both branches, so Unity's single global listener points at this
                // adapter even if another adapter took it since initialization.
                UnityAds.setListener(this);
            }
            else {
                Log.w(logTag, "Unity ads not supported.");
                adLoaded = true;
                cancelTimer();
                listenerRef.get().onVideoAdFailedToLoad(logTag, XmErrorCode.UNSPECIFIED);
            }
        }
    }

    @Override
    protected void show() {
        Log.d(logTag, "Unity video ads - show() called");

        // A ready placement commits the next ordinal and registers this adapter again before
        // showing, because another Unity adapter may have replaced the global listener; otherwise
        // NETWORK_INVALID_STATE is reported through the load-failure callback.
        if(UnityAds.isReady(placementId)) {

            MediationMetaData mediationMetaData = new MediationMetaData(context);
            mediationMetaData.setOrdinal(ordinal++);
            mediationMetaData.commit();

            UnityAds.setListener(this);
            UnityAds.show((Activity)context, placementId);
        }
        else {
            Log.w(logTag, " UnityAds not in ready state");
            listenerRef.get().onVideoAdFailedToLoad(logTag, XmErrorCode.NETWORK_INVALID_STATE);
        }
    }

    // Pause method is not supported.
    @Override
    protected void pause(Context context) {
    }

    // Resume method is not supported.
    @Override
    protected void resume(Context context) {
    }

    @Override
    protected void destroy(Context content) {
        cancelTimer();
        if (UnityAds.getListener() == this) {
            UnityAds.setListener(null);
        }
    }

    /**
     * Same cleanup as destroy, run when the mediation layer invalidates this adapter.
     */
    @Override
    protected void onInvalidate() {
        cancelTimer();
        if (UnityAds.getListener() == this) {
            UnityAds.setListener(null);
        }
    }


    // Interface methods to handle Unity ads status.

    @Override
    public void onUnityAdsReady(String s) {
        Log.d(logTag, "Unity ads : Ready - video ad loaded successfully.");

        if(adDisplayed) {
            Log.d(logTag, logTag + " Unity Ads already displayed");
        } else if (listenerRef.get() != null) {

            // Unity announces readiness per placement to one shared listener, so events for other
            // placements are ignored.
            if(placementId.equals(s)) {
                adLoaded = true;

                cancelTimer();
                listenerRef.get().onVideoAdLoaded(logTag + ":" + s);
            }
        } else {
            Log.e(logTag, logTag + " listener is null");
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
        Log.e(logTag, "Unity ads : video ad failed with message = " + s + " ErrorCode :" + unityAdsError);

        // Not filtered by placement: any Unity error stops the timer, marks the outcome reported
        // and reports NETWORK_NO_FILL with the error and message in the tag.
        if (listenerRef.get() != null) {
            adLoaded = true;

            cancelTimer();
            listenerRef.get().onVideoAdFailedToLoad(logTag + "::" + unityAdsError + "," + s, XmErrorCode.NETWORK_NO_FILL);
        }
        else {
            Log.e(logTag, logTag + " listener is null");
        }
    }

    @Override
    public void onUnityAdsStart(String s) {
        Log.d(logTag, "Unity ads : video ad started successfully.");

        if (listenerRef.get() != null) {

            if(placementId.equals(s)) {
                listenerRef.get().onVideoAdOpened(logTag + ":" + s);
                listenerRef.get().onVideoAdStartedPlaying(logTag + ":" + s);
            }
        } else {
            Log.e(logTag, logTag + " listener is null");
        }
    }

    @Override
    public void onUnityAdsClick(String s) {
        Log.d(logTag, "Unity ads video ad clicked.");

        if (listenerRef.get() != null) {

            if(placementId.equals(s)) {
                listenerRef.get().onVideoAdClicked(logTag + ":" + s);
                // A click is also reported as leaving the application.
                listenerRef.get().onVideoAdLeftApplication(logTag + ":" + s);
            }
        }
        else {
            Log.e(logTag, logTag + " listener is null");
        }
    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
        Log.d(logTag, "Unity ads - unity ad finished called");

        // Set before the listener check, so ready callbacks are ignored afterwards even when the
        // listener is gone.
        adDisplayed = true;
        if (listenerRef.get() != null) {

            // COMPLETED reports completion and then closes; SKIPPED only closes; any other state
            // reports AD_SHOWING as a play failure.
            if(finishState.equals(UnityAds.FinishState.COMPLETED)) {
                Log.d(logTag, "Unity ads video ad  successfully.");

                listenerRef.get().onVideoAdComplete(logTag + ":" + s);
                listenerRef.get().onVideoAdClosed(logTag + ":" + s);

            }
            else if(finishState.equals(UnityAds.FinishState.SKIPPED)) {

                Log.d(logTag, "Unity ads video ad skipped.");
                listenerRef.get().onVideoAdClosed(logTag + ":" + s);
            }
            else {
                Log.e(logTag, "Unity ads video ad error.");

                listenerRef.get().onVideoAdFailedToPlay(logTag + ":" + s, XmErrorCode.AD_SHOWING);
            }
        }
        else {
            Log.e(logTag, logTag + " listener is null");
        }
    }

    private void cancelTimer()
    {
        // cancel timer
        Log.d(logTag, "XmTimeOut - Unity Video : CANCEL TIMER  called");
        if(loadTimer != null)
        {
            loadTimer.cancel();
        }
    }
}
