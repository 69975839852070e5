/* Stand-in for the APK expansion downloader library: a download screen's link to the service. */
package com.google.android.vending.expansion.downloader;

import android.content.Context;

/**
 * Lacks the library's getMessenger method.
 */
public interface IStub {
	void connect(Context context);
	void disconnect(Context context);
}
