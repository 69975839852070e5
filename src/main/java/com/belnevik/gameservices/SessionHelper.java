package com.belnevik.gameservices;

import android.content.Context;

/**
 * Sign-in session steps. Each call gets its Context from the caller.
 */
public interface SessionHelper {

	void initialize(Context context);


	void startSignIn(Context context, String extra);


	void logMessage(String s);
	

	void shutdown(Context context);
}
