/*
 * Stand-in for Google Play services (not served here). The stand-in's work is done when the call
 * is made, so the result is ready at once: await returns it and a callback gets it on the main
 * thread, as the real service delivers it.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class PendingResult<R extends Result> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	/**
	 * Returns at once on any thread, unlike the real await, which throws when called on the main
	 * thread.
	 */
	public R await() {
		return result;
	}

	public R await(long time, TimeUnit unit) {
		return result;
	}

	public void setResultCallback(final ResultCallback<R> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(result);
			}
		});
	}
}
