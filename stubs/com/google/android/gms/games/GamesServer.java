/*
 * Stand-in for the Play Games service itself (a sign-in service, not rebuilt here). It keeps the
 * player's state in memory for this process: the achievements from achievements.txt beside this
 * file, with their unlocks and steps, the committed snapshots, how many are open, the conflicts that
 * another device's save left and the older AppState slots; scores are only logged. Each change is
 * logged under the tag "PlayGames". failNextConnect makes the next connect fail with a resolvable
 * result; conflict stands for another device's save of the same snapshot.
 */
package com.google.android.gms.games;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.achievement.Achievement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GamesServer {
	static final String TAG = "PlayGames";

	private static final Map<String, Achievement> achievements = new LinkedHashMap<String, Achievement>();
	private static final Map<String, byte[]> snapshots = new HashMap<String, byte[]>();
	private static final Map<Integer, byte[]> appState = new HashMap<Integer, byte[]>();
	/** Per snapshot name, the id of its open conflict and the other device's data. */
	private static final Map<String, String> conflictIds = new HashMap<String, String>();
	private static final Map<String, byte[]> conflicting = new HashMap<String, byte[]>();
	private static int conflictSerial;
	private static int openSnapshots;
	private static boolean failNextConnect;

	static {
		reset();
	}

	private GamesServer() {
	}

	/** Back to a new player: nothing unlocked, scored or saved. */
	public static synchronized void reset() {
		achievements.clear();
		snapshots.clear();
		appState.clear();
		conflictIds.clear();
		conflicting.clear();
		openSnapshots = 0;
		failNextConnect = false;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				GamesServer.class.getResourceAsStream("achievements.txt"), "UTF-8"))) {
			String line;
			while ((line = in.readLine()) != null) {
				String[] f = line.trim().split("\\s+");
				if (f[0].isEmpty() || f[0].startsWith("#")) {
					continue;
				}
				boolean incremental = f[1].equals("incremental");
				achievements.put(f[0], new Achievement(f[0], incremental ? Achievement.TYPE_INCREMENTAL : Achievement.TYPE_STANDARD,
						Achievement.STATE_REVEALED, 0, incremental ? Integer.parseInt(f[2]) : 0));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static synchronized void failNextConnect() {
		failNextConnect = true;
	}

	/** Data that an older version of the game left in an AppState slot. */
	public static synchronized void putAppState(int key, byte[] data) {
		appState.put(key, data);
	}

	/** The player signs in; null when it worked, else the failure with its resolution. */
	public static synchronized ConnectionResult signIn(Context context) {
		if (failNextConnect) {
			failNextConnect = false;
			Log.i(TAG, "connect failed: sign-in required");
			Intent signIn = new Intent("com.google.android.gms.games.SIGN_IN");
			return new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
					PendingIntent.getActivity(context, 0, signIn, PendingIntent.FLAG_IMMUTABLE));
		}
		Log.i(TAG, "signed in");
		return null;
	}

	public static synchronized List<Achievement> achievements() {
		List<Achievement> list = new ArrayList<Achievement>();
		for (Achievement a : achievements.values()) {
			list.add(a.copy());
		}
		return list;
	}

	public static synchronized void unlock(String id) {
		Achievement a = achievements.get(id);
		if (a != null && a.getState() != Achievement.STATE_UNLOCKED) {
			a.unlock();
			Log.i(TAG, "unlock " + id);
		}
	}

	public static synchronized void increment(String id, int steps) {
		Achievement a = achievements.get(id);
		if (a != null && a.getType() == Achievement.TYPE_INCREMENTAL) {
			a.increment(steps);
			Log.i(TAG, "increment " + id + " +" + steps + " = " + a.getCurrentSteps() + " of " + a.getTotalSteps());
		}
	}

	public static synchronized void submitScore(String leaderboardId, long score) {
		Log.i(TAG, "score " + leaderboardId + " " + score);
	}

	public static synchronized byte[] snapshot(String name) {
		return snapshots.get(name);
	}

	/**
	 * Only the data is kept here; the description and cover width are logged and then dropped,
	 * while the real service keeps them in the snapshot's metadata.
	 */
	public static synchronized void commit(String name, byte[] data, String description, int coverWidth) {
		snapshots.put(name, data);
		StringBuilder hex = new StringBuilder();
		for (byte b : data) {
			hex.append(String.format("%02x", b & 0xff));
		}
		Log.i(TAG, "commit " + name + " " + hex + " description=" + description + " cover=" + coverWidth);
	}

	/** Another device saved data under name: each open reports the conflict until it is resolved. */
	public static synchronized void conflict(String name, byte[] data) {
		conflictIds.put(name, "conflict-" + (++conflictSerial));
		conflicting.put(name, data);
	}

	public static synchronized String conflictId(String name) {
		return conflictIds.get(name);
	}

	public static synchronized byte[] conflictingData(String name) {
		return conflicting.get(name);
	}

	/** Commits data as the resolution of conflictId; false when that conflict isn't open. */
	public static synchronized boolean resolve(String conflictId, String name, byte[] data) {
		if (conflictId == null || !conflictId.equals(conflictIds.get(name))) {
			Log.i(TAG, "conflict " + conflictId + " missing");
			return false;
		}
		conflictIds.remove(name);
		conflicting.remove(name);
		Log.i(TAG, "conflict " + conflictId + " resolved");
		commit(name, data, null, 0);
		return true;
	}

	public static synchronized void opened() {
		openSnapshots++;
	}

	public static synchronized void closed() {
		openSnapshots--;
	}

	/** Snapshots opened and not yet committed, resolved or discarded. */
	public static synchronized int openSnapshots() {
		return openSnapshots;
	}

	public static synchronized byte[] appState(int key) {
		return appState.get(key);
	}
}
