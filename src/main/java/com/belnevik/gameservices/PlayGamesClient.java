package com.belnevik.gameservices;

import android.app.Activity;
import android.content.Intent;

/**
 * Forwards Activity lifecycle calls. Leaderboard ids arrive as resolved strings, as
 * LeaderboardUploader passes them.
 */
public interface PlayGamesClient
{
	void attach(Activity activity);
	void detach(Activity activity);
	
	void onStart();
	void onStop();
	void restore(Activity activity);
	void onPause();
	void onDestroy();
	void onActivityResult(Activity activity, int request, int response, Intent data);

	void prepareSignIn(Activity activity);
	
	/**
	 * Assigns the gravity to popups.
	 * @param gravity
	 */
	void setLayoutMode(int gravity);
	
	/**
	 * Submits scores to any leaderboard
	 * @param leaderboardId
	 * @param score
	 */
	void submitScoreToBoard(String leaderboardId, long score);

	/**
	 * Tells whether the client is busy or ready to proceed.
	 */
	boolean isBusy();

	void onResult2(int requestCode, int responseCode, int version);

	void saveSnapshot(byte[] byteArray);
}
