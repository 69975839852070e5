/*
 * Gives the expansion downloader library this game's licence key, salt and alarm receiver. The key
 * lives in a static field that stays null until setPublicKey is called, so TTR sets it before any
 * download starts.
 */
package com.belnevik.expansion;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The game's expansion file downloader: the library's service with this game's licence key, salt
 * and alarm receiver. TTR hands the key on before it starts a download.
 */
public class TTRDownloaderService extends DownloaderService {

	private static String publicKey;

	private static final byte[] SALT = new byte[] {
		7, 42, -12, -1, 54, 98, -100, -12, 43, 2, -8, -4, 9, 5, -106, -107, -33, 45, -1, 84
	};

	public static void setPublicKey(String key) {
		publicKey = key;
	}

	@Override
	public String getPublicKey() {
		return publicKey;
	}

	@Override
	public byte[] getSALT() {
		return SALT;
	}

	@Override
	public String getAlarmReceiverClassName() {
		return TTRAlarmReceiver.class.getName();
	}
}
