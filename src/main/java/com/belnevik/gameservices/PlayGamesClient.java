package com.belnevik.gameservices;

import android.app.Activity;
import android.content.Intent;

/**
 * Forwards Activity lifecycle calls. Leaderboard ids arrive as resolved strings, as
 * LeaderboardUploader passes them.
 */
public interface PlayGamesClient
{
	void handleStart(Activity activity);
	void signIn(Activity activity);
	
	void handleStop();
	void handlePause();
	void openAchievements(Activity activity);
	void handleResume();
	void signOut();
	void onActivityResult(Activity activity, int request, int response, Intent data);

	void openLeaderboards(Activity activity);
	
	/**
	 * Unlocks a boolean achievement.
	 * @param id
	 */
	void postAchievement(int id);
	
	/**
	 * Submits scores to any leaderboard
	 * @param leaderboardId
	 * @param score
	 */
	void submitScoreToBoard(String leaderboardId, long score);

	/**
	 * Tells whether the client is signed in.
	 */
	boolean isSignedIn();

	void incrementAchievement(int id, int count, int maxSteps);

	void saveSnapshot(byte[] byteArray);
}
