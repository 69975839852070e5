package com.belnevik.gameservices;

import android.app.NativeActivity;

/**
 * Receives state changes and a GameEvent listener, and can be bound to a NativeActivity.
 */
public interface GameDelegate {

	public abstract void setState(final int state);
	

	/**
	 * @return whether the Activity is active
	 */
	public abstract boolean isActive();

	/**
	 * @param listener GameEvent instance
	 */
	public abstract void setListener(final GameEvent listener);


	public abstract void attachNativeActivity(NativeActivity activity);
}
