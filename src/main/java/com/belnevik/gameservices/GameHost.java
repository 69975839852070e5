/*
 * LeaderboardUploader checks isConnected and getPlayGamesClient on this host before submitting
 * scores.
 */
package com.belnevik.gameservices;

import android.graphics.Bitmap;

public interface GameHost {

	void resolveConflict(byte[] currentData, byte[] serverData);

	void setSignInEnabled(boolean signedIn);

	boolean isConnected();

	AchievementStore getAchievements();

	String getPlayerName();

	Bitmap getIcon();

	PlayGamesClient getPlayGamesClient();

}
