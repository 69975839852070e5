/* Stand-in for Google Play services (not served here): leaderboards on the GamesServer stand-in. */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesServer;

public final class Leaderboards {

	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		client.checkConnected();
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}

	/**
	 * The score is only logged, and no leaderboard keeps it.
	 */
	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		client.checkConnected();
		GamesServer.submitScore(leaderboardId, score);
	}
}
