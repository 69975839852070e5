/*
 * Replacement for Flurry analytics (not served here). It sends nothing: each session start and
 * each event is recorded through android.util.Log under the tag "Flurry".
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class FlurryAgent {
	static final String TAG = "Flurry";

	private FlurryAgent() {
	}

	public static void logEvent(String eventId) {
		Log.i(TAG, "event " + eventId);
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		Log.i(TAG, "event " + eventId + " " + new TreeMap<String, String>(parameters));
	}

	public static final class Builder {
		private FlurryAgentListener listener;

		/**
		 * Both builder flags are ignored here; Flurry's builder applies logging and crash capture
		 * when build runs.
		 */
		public Builder withLogEnabled(boolean enabled) {
			return this;
		}

		public Builder withCaptureUncaughtExceptions(boolean capture) {
			return this;
		}

		public Builder withListener(FlurryAgentListener listener) {
			this.listener = listener;
			return this;
		}

		public void build(Context context, String apiKey) {
			Log.i(TAG, "session start " + apiKey);
			if (listener != null) {
				listener.onSessionStarted();
			}
		}
	}
}
