/*
 * Takes a ranking id and a score, which LeaderboardUploader maps to a leaderboard.
 */
package com.belnevik.gameservices;

public interface ScoreSubmitter {
	public abstract void submitScore(int id, long score);
}
