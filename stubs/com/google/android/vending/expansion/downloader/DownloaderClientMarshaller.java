/*
 * Stand-in for the APK expansion downloader library (its download code is not written here). A
 * download is required while the package's OBB folder in shared storage holds no main expansion
 * file of the package; then the game's DownloaderService is started. A stub joins a download
 * screen to the service within this process.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

import java.io.File;

public final class DownloaderClientMarshaller {
	public static final int NO_DOWNLOAD_REQUIRED = 0;
	public static final int DOWNLOAD_REQUIRED = 2;

	private DownloaderClientMarshaller() {
	}

	/**
	 * notificationClient is ignored here, so no notification leads back to the game, while the
	 * real library hands it to the download service for its notification.
	 */
	public static int startDownloadServiceIfRequired(Context context, Intent notificationClient, Class<?> serviceClass)
			throws PackageManager.NameNotFoundException {
		String prefix = "main.";
		String suffix = "." + context.getPackageName() + ".obb";
		File[] files = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + context.getPackageName()).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.getName().startsWith(prefix) && f.getName().endsWith(suffix)) {
					return NO_DOWNLOAD_REQUIRED;
				}
			}
		}
		context.startService(new Intent(context, serviceClass));
		return DOWNLOAD_REQUIRED;
	}

	public static IStub CreateStub(final IDownloaderClient client, Class<?> serviceClass) {
		return new IStub() {
			@Override
			public void connect(Context context) {
				DownloaderService.addClient(client);
			}

			@Override
			public void disconnect(Context context) {
				DownloaderService.removeClient(client);
			}
		};
	}
}
