package com.zalvebex.ads.providers;

import com.zalvebex.lr.library.events.VPAIDEvent;
import com.zalvebex.lr.library.events.VPAIDEventListener;

class LiveRailAdProviderAdLoadedListener implements VPAIDEventListener {
	final LiveRailAdProvider provider;

	LiveRailAdProviderAdLoadedListener(LiveRailAdProvider p) {
		provider = p;
	}

	@Override
	public void onEvent(VPAIDEvent event) {
		// The listener runs before the flag is set, so isAdAvailable called from onAdAvailable
		// still returns false.
		provider.listener.onAdAvailable(provider);
		provider.adAvailable = true;
	}
}
