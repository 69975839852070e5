/*
 * Stand-in for the APK expansion downloader library's service (no download code is written
 * here). When started it asks the licence server for the files to download; the licence server
 * stand-in always refuses, so each connected download screen is told STATE_FAILED_UNLICENSED.
 * The check is logged under the tag "Downloader".
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.android.vending.expansion.downloader.IDownloaderClient;

import java.util.ArrayList;
import java.util.List;

public abstract class DownloaderService extends Service {
	private static final List<IDownloaderClient> clients = new ArrayList<IDownloaderClient>();

	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	public abstract String getAlarmReceiverClassName();

	public static synchronized void addClient(IDownloaderClient client) {
		clients.add(client);
	}

	public static synchronized void removeClient(IDownloaderClient client) {
		clients.remove(client);
	}

	/**
	 * Always tells clients STATE_FAILED_UNLICENSED without a licence query, unlike the library,
	 * which checks the licence and downloads.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("Downloader", "licence check for " + getPackageName() + " with key " + getPublicKey()
				+ ", a salt of " + getSALT().length + " bytes and alarms to " + getAlarmReceiverClassName());
		Log.i("Downloader", "licence refused");
		List<IDownloaderClient> told;
		synchronized (DownloaderService.class) {
			told = new ArrayList<IDownloaderClient>(clients);
		}
		for (IDownloaderClient c : told) {
			c.onDownloadStateChanged(IDownloaderClient.STATE_FAILED_UNLICENSED);
		}
		stopSelf();
		return START_NOT_STICKY;
	}

	/**
	 * Returns null, unlike the library, which binds clients through a messenger.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
