/* Stand-in for Google Play services (not served here): achievements on the GamesServer stand-in. */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesServer;

public final class Achievements {

	public interface LoadAchievementsResult extends Result {
		AchievementBuffer getAchievements();
		void release();
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		client.checkConnected();
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}

	public void unlock(GoogleApiClient client, String id) {
		client.checkConnected();
		GamesServer.unlock(id);
	}

	public void increment(GoogleApiClient client, String id, int numSteps) {
		client.checkConnected();
		GamesServer.increment(id, numSteps);
	}

	/**
	 * forceReload is ignored: each load gives a fresh copy of GamesServer's achievements with
	 * status 0.
	 */
	public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
		client.checkConnected();
		final AchievementBuffer buffer = new AchievementBuffer(GamesServer.achievements());
		return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
			@Override
			public Status getStatus() {
				return new Status(0);
			}

			@Override
			public AchievementBuffer getAchievements() {
				return buffer;
			}

			@Override
			public void release() {
			}
		});
	}
}
