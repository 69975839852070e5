package com.belnevik.gameservices;

import android.app.Activity;
import android.app.NativeActivity;

/**
 * Ties the game to its hosting Activity. Bind and unbind receive the Activity concerned.
 */
public interface ActivityBridge {

	void onCreate();
	
	
	
	void bindActivity(Activity binding);
	
	void unbindActivity(Activity unbinding);
	
	void bindNativeActivity(NativeActivity binding);
	
	void setActivityVisible(Activity activity, boolean visible);
	
	
	void onDestroyBridge();
	
	void onStartBridge();
	
	void onStopBridge();
	
	void onResumeBridge();
	
	/**
	 *
	 * @return whether the game is active and can process new events
	 */
	boolean isReady();
}
