/*
 * Gives other code the device identifier by passing the context to DeviceUtils.
 */
package com.galtalin.base.ads.internal.utils;

import android.content.Context;

public class XMUtil {
	// Returns the device identifier
	public static String getIdentifier(Context context) {
		return DeviceUtils.getIdentifier(context);
	}
}
