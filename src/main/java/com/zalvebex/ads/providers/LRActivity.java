/*
 * Full-screen activity that shows the AdView held by LiveRailAdProvider. On create it takes the
 * provider's view, registers VPAID event listeners and makes the view its content. It aborts when
 * there is no provider, no view, or a view that already has a parent. Lifecycle callbacks drive
 * playback: the first resume starts the ad, a resume after a pause resumes it, pause pauses it,
 * and stop stops it and drops the reference.
 */
package com.zalvebex.ads.providers;

import android.app.Activity;
import android.os.Bundle;

import com.zalvebex.log.FuseLog;
import com.zalvebex.lr.library.AdView;
import com.zalvebex.lr.library.events.VPAIDEventListener;

public class LRActivity extends Activity
{	
	private static final String TAG = "LRActivity";
	AdView adView;
	LiveRailAdProvider provider;
	
	private boolean isPaused = false;
	/**
	 * Each listener receives this activity so it can clear adView, reach the provider and finish.
	 */
	private final VPAIDEventListener onAdStarted = new LRActivityAdStartedListener(this);
	private final VPAIDEventListener onAdClicked = new LRActivityAdClickedListener(this);
	private final VPAIDEventListener onAdStopped = new LRActivityAdStoppedListener(this);
	private final VPAIDEventListener onAdCompleted = new LRActivityAdCompletedListener(this);
	private final VPAIDEventListener onAdError = new LRActivityAdErrorListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    provider = LiveRailAdProvider.getInstance();
	    if (provider == null) {
	    	FuseLog.e(TAG, "Live rail ad provider instance not available, aborting");
	    	
	    	finish();
    		return;
		}
	    //we're sharing the adview object between activities
	    adView = provider.getAdView();
	    if (adView == null) {
	    	FuseLog.e(TAG, "No Ad available, aborting");
	    	
	    	finish();
    		return;
		}
	    
	    // An Android view can have only one parent, so a view already attached elsewhere makes
	    // this activity quit instead of calling setContentView.
	    if (adView.getParent() != null) {
	    	FuseLog.e(TAG, "adView already in use, aborting");
	    	finish();
    		return;
		}
	    adView.addEventListener("AdStopped", this.onAdStopped);    
	    adView.addEventListener("AdVideoComplete", this.onAdCompleted);
	    adView.addEventListener("AdClickThru", this.onAdClicked);
	    adView.addEventListener("AdStarted", this.onAdStarted);
	    adView.addEventListener("AdError", this.onAdError);
	    setContentView(adView);
	    provider.setLiveRailActivity(this);
	}
	
	@Override
	protected void onResume()
	{
	    super.onResume();
	    
	    if(adView != null) {
	    	// isPaused tells a fresh start from a return: right after create startAd runs, and
	    	// after onPause resumeAd runs.
	    	if(isPaused){
	    			adView.resumeAd();
	    		
	    	}
			else
	    		adView.startAd();
			isPaused = false;
	    }else {
	    	FuseLog.i(TAG, "No AdView, finishing activity");
			finish();
	    }
	}

	
	@Override
	protected void onPause()
	{
	    super.onPause();
	    
	    if(adView != null){
	    	adView.pauseAd();	    
	    	isPaused = true;
	    }
	    
	}
	
	@Override
	protected void onStop()
	{
	    super.onStop();
	    if(adView != null) {
	    	adView.stopAd();    	
	    	// After stop the reference is gone, so a later onResume finds null and finishes rather
	    	// than restarting the ad.
	    	adView = null;
	    } 
	}
}
