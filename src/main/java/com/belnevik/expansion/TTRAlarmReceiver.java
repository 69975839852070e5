/*
 * On each broadcast it receives, asks the expansion downloader library to start
 * TTRDownloaderService if files still need downloading. A missing package name only prints a stack
 * trace.
 */
package com.belnevik.expansion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class TTRAlarmReceiver extends BroadcastReceiver {
	
	static void log(String s) {}

	@Override
	public void onReceive(Context context, Intent intent) {
		log("onReceive");
		try {
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, TTRDownloaderService.class );
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
