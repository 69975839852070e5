/*
 * Adapts Unity Ads rewarded video to the mediation layer's custom-event rewarded video contract.
 * load reads the game id and placement id from the server extras and starts a 20 second timeout.
 * It then either initializes Unity Ads with this adapter as listener or, if Unity is already
 * initialized, reports loaded at once when the placement is ready. Ready, start and click
 * callbacks for placementId go to a weakly held mediation listener, and a completed finish grants
 * one reward. adLoaded lets the timeout report only when no other outcome came first, and
 * adDisplayed mutes ready callbacks after a finish until the next load.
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
import com.galtalin.base.ads.XmRewardItem;
import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.rwdvideo.CustomEventRewardedVideo;
import com.galtalin.base.ads.internal.utils.ProguardTarget;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Unity Ads rewarded video adapter. Unity Ads has a single global listener, so this class
 * registers itself in load and show, and destroy and onInvalidate clear it while it is still this
 * adapter.
 */
public final class CustomEventRewardedVideoUnity extends CustomEventRewardedVideo implements IUnityAdsExtendedListener {

    private static final String logTag = CustomEventRewardedVideoUnity.class.getSimpleName();
    /**
     * Static, so every instance of this class shares it; it rises by one on each show that finds
     * the placement ready, starting at 1.
     */
    private static int ordinal = 1;
    /**
     * Held weakly, so this adapter does not by itself keep the mediation listener reachable; the
     * Unity callbacks check get() for null before forwarding.
     */
    private WeakReference<CustomEventRewardedVideoListener> listenerRef;
    private Context context;
    private String gameId, placementId;

    /**
     * Server extras keys: load requires both to be present, and their values become placementId
     * and gameId.
     */
    private String placementKey = "rewarded_video";
    private String appIdKey     = "aNAppId";

    /**
     * True once a load outcome (ready, error, unsupported or timeout) has been reported; a load
     * that passes validation resets it to false.
     */
    private boolean adLoaded=false;
    /**
     * Set when Unity reports a finish and cleared by load, so ready events after playback ends are
     * not reported as a new load.
     */
    private boolean adDisplayed=false;

   /*
    *   XmTimeout - CountDownTimer failing the load if Unity Ads has not called back
    *   with success or fail within 20 seconds.
    */
    private final CountDownTimer loadTimer = new CountDownTimer(20000, 20000) {
        // Required by CountDownTimer; the interval equals the total time, so nothing useful
        // happens between start and onFinish.
        public void onTick(long l) { }

        public void onFinish() {
            Log.d(logTag, "XmTimeOut - ***** TIME OUT *****");

            // Clearing the global listener first keeps late Unity callbacks from reaching this
            // adapter after a timeout; another adapter that registered since keeps it.
            destroy(context);

            // Only a load with no reported outcome fails here; adLoaded is then set so the outcome
            // counts as reported.
            if(!adLoaded)
            {
                if(listenerRef.get() != null) {
                    Log.e(logTag, "XmTimeOut - Calling Rewarded Video Fail due to TIMEOUT");
                    listenerRef.get().onRwdVideoAdFailedToLoad(logTag, XmErrorCode.NETWORK_TIMEOUT);
                    adLoaded = true;
                }
            }
        }
    };

    @Override
    @ProguardTarget
    protected void load(Context context, CustomEventRewardedVideoListener listener, Map<String, Object> localExtras, Map<String, String> serverExtras, XmAdSettings xmAdSettings) {

        Log.d(logTag, "Unity ads - load called");

        // Kept for show, which builds metadata with it and casts it to Activity.
        this.context = context;
        this.adDisplayed = false;
        listenerRef = new WeakReference<>(listener);


        // Only key presence is checked; a missing key reports NETWORK_NO_FILL and returns before
        // the timer starts.
        boolean invalidExtras = !serverExtras.containsKey(appIdKey) || !serverExtras.containsKey(placementKey);
        if(invalidExtras)
        {
            Log.e(logTag, "Unity ads failed - invalid extras");
            listenerRef.get().onRwdVideoAdFailedToLoad(logTag, XmErrorCode.NETWORK_NO_FILL);
            return;
        }

        //register placementId.
        gameId = serverExtras.get(appIdKey);
        placementId = serverExtras.get(placementKey);

        adLoaded = false;

        Log.d(logTag, "XmTimeOut - Unity Rewarded Video : START TIMER called");
        // The timer starts before the Activity check, so with a non-Activity context no request is
        // made and the timer reports NETWORK_TIMEOUT after 20 seconds.
        if(loadTimer != null) {
            loadTimer.start();
        }

        if(context instanceof Activity) {

            if (UnityAds.isSupported()) {

                Log.d(logTag, "Unity ads is supported");

                if (!UnityAds.isInitialized()) {

                    Log.d(logTag, "Unity ads : initializing...");

                    // Mediation metadata is committed before initialize, and only when Unity is
                    // not initialized yet.
                    MediationMetaData mediationMetaData = new MediationMetaData(context);
                    mediationMetaData.setName("x-mediate");
                    mediationMetaData.setVersion("1.3.1");
                    mediationMetaData.commit();

                    UnityAds.initialize((Activity) context, gameId, this, false);
                } else {

                    Log.d(logTag, "Unity ads : already initialized");

                    if (listenerRef.get() != null) {

                        // A ready placement is reported at once; if it is not ready, the result
                        // waits for onUnityAdsReady or the timeout.
                        if(UnityAds.isReady(placementId)){
                            adLoaded = true;

                            cancelTimer();
                            listenerRef.get().onRwdVideoAdLoaded(logTag);
                        }
                    }

                }

                // Set in both branches, so the global Unity listener points at this adapter even
                // if another adapter registered after initialization.
                UnityAds.setListener(this);
            }
            else {
                Log.e(logTag, "Unity ads not supported.");

                adLoaded = true;
                cancelTimer();

                listenerRef.get().onRwdVideoAdFailedToLoad(logTag, XmErrorCode.UNSPECIFIED);
            }
        }
    }

    @Override
    protected void show() {
        Log.d(logTag, "Unity rewarded video ads - show() called");

        // A ready placement commits the next ordinal and registers this adapter again before
        // showing, since another Unity adapter may hold the global listener by now; a placement
        // that is not ready reports NETWORK_INVALID_STATE through the load-failure callback.
        if(UnityAds.isReady(placementId))
        {
            MediationMetaData mediationMetaData = new MediationMetaData(context);
            mediationMetaData.setOrdinal(ordinal++);
            mediationMetaData.commit();

            UnityAds.setListener(this);
            UnityAds.show((Activity)context, placementId);
        } else {
            Log.w(logTag, " UnityAds not in ready state");
            listenerRef.get().onRwdVideoAdFailedToLoad(logTag, XmErrorCode.NETWORK_INVALID_STATE);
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

        Log.d(logTag, "Unity ads rewarded video ad loaded successfully.");

        if(adDisplayed) {
            Log.d(logTag, logTag + " : Unity ads already displayed");
        }
        else if (listenerRef.get() != null) {

            // Unity reports readiness per placement to its single listener, so only placementId
            // counts and other placements are ignored.
            if(placementId.equals(s)) {
                adLoaded = true;

                cancelTimer();
                listenerRef.get().onRwdVideoAdLoaded(logTag + ":" + s);
            }
        }
        else {
            Log.e(logTag, logTag + " listener is null");
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

        Log.d(logTag, "Unity ads rewarded video ad failed.");

        // This callback is not filtered by placement: any Unity error marks the outcome reported,
        // stops the timer and reports NETWORK_NO_FILL, with the error and message joined into the
        // tag.
        if (listenerRef.get() != null) {
            adLoaded = true;

            cancelTimer();
            listenerRef.get().onRwdVideoAdFailedToLoad(logTag + "::" + unityAdsError + "," + s, XmErrorCode.NETWORK_NO_FILL);
        }
        else {
            Log.e(logTag, logTag + " listener is null");
        }
    }

    @Override
    public void onUnityAdsStart(String s) {

        Log.d(logTag, "Unity ads rewarded video ad started successfully.");
        if (listenerRef.get() != null) {

            if(placementId.equals(s)) {
                listenerRef.get().onRwdVideoAdOpened(logTag + ":" + s);
                listenerRef.get().onRwdVideoAdStartedPlaying(logTag + ":" + s);
            }
        }
        else {
            Log.e(logTag, logTag + " listener is null");
        }
    }

    @Override
    public void onUnityAdsClick(String s) {

        Log.d(logTag, "Unity ads rewarded video ad clicked.");
        if (listenerRef.get() != null) {

            if(placementId.equals(s)) {
                listenerRef.get().onRwdVideoAdClicked(logTag + ":" + s);
                listenerRef.get().onRwdVideoAdLeftApplication(logTag + ":" + s);
            }
        }
        else {
            Log.e(logTag, logTag + " listener is null");
        }
    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

        // Set before the listener check, so later ready callbacks are ignored even if the listener
        // has been collected.
        adDisplayed = true;
        if (listenerRef.get() != null) {

            // COMPLETED grants a reward item of type completed and amount 1, then closes; SKIPPED
            // only closes; any other state reports AD_SHOWING as a play failure.
            if(finishState.equals(UnityAds.FinishState.COMPLETED)) {

                Log.d(logTag, "Unity ads rewarded video ad  successfully.");

                XmRewardItem xmRewardItem = new XmRewardItem("completed", 1);
                listenerRef.get().onRwdVideoAdComplete(logTag + ":" + s, xmRewardItem);
                listenerRef.get().onRwdVideoAdClosed(logTag + ":" + s);
            }
            else if(finishState.equals(UnityAds.FinishState.SKIPPED)) {

                Log.d(logTag, "Unity ads rewarded video ad skipped.");
                listenerRef.get().onRwdVideoAdClosed(logTag + ":" +s);
            }
            else {
                Log.e(logTag, "Unity ads rewarded video ad error.");
                listenerRef.get().onRwdVideoAdFailedToPlay(logTag + ":" + s, XmErrorCode.AD_SHOWING);
            }
        }
        else {
            Log.e(logTag, logTag + " listener is null");
        }
    }

    private void cancelTimer()
    {
        // cancel timer
        Log.d(logTag, "XmTimeOut - Unity Rewarded Video : CANCEL TIMER  called");
        if(loadTimer != null)
        {
            loadTimer.cancel();
        }
    }
}
