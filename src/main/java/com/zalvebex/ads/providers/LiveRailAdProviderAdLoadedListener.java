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
		// The flag is set before the listener runs, so isAdAvailable called from onAdAvailable
		// already returns true.
		provider.adAvailable = true;
		provider.listener.onAdAvailable(provider);
	}
}
