/*
 * On an AdError event, clears the activity's view, reports the error so the provider drops its
 * view too, and closes the activity.
 */
package com.zalvebex.ads.providers;

import com.zalvebex.lr.library.events.VPAIDEvent;
import com.zalvebex.lr.library.events.VPAIDEventListener;

class LRActivityAdErrorListener implements VPAIDEventListener {
	final LRActivity activity;

	LRActivityAdErrorListener(LRActivity a) {
		activity = a;
	}

	@Override
	public void onEvent(VPAIDEvent event) {
		activity.adView = null;
		if(activity.provider != null)
			activity.provider.onError();
		
		
		activity.finish();	
	}
}
