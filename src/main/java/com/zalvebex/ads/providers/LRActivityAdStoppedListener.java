/*
 * On an AdStopped event, clears the activity's view, lets the provider load a fresh ad and report
 * the close, then closes the activity.
 */
package com.zalvebex.ads.providers;

import com.zalvebex.lr.library.events.VPAIDEvent;
import com.zalvebex.lr.library.events.VPAIDEventListener;

class LRActivityAdStoppedListener implements VPAIDEventListener {
	final LRActivity activity;

	LRActivityAdStoppedListener(LRActivity a) {
		activity = a;
	}

	@Override
	public void onEvent(VPAIDEvent event) {
		activity.adView = null;
		if(activity.provider != null)
			activity.provider.onAdStopped();
		
		
		activity.finish();	
	}
}
