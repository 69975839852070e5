package com.belnevik.gameservices;

import android.content.Context;

/**
 * Analytics session steps. Each call gets its Context from the caller.
 */
public interface SessionHelper {

	void initialize(Context context);


	void startSession(Context context, String key);


	void logMessage(String s);
	

	void shutdown(Context context);
}
