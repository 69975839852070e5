/* Replacement for Flurry analytics (not served here): told when a session starts. */
package com.flurry.android;

public interface FlurryAgentListener {
	void onSessionStarted();
}
