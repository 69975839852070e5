/*
 * Exercises Play Games in a debug build, which GameRun.debuggable enables. It checks native lines,
 * PlayGames log messages and the snapshots GamesServer holds. Saves go to "Snapshot-0" and come
 * back as StateData at sign-in. Conflicts and failed connects are set up on GamesServer before the
 * call they affect.
 */
package com.belnevik.ttr;

import static com.belnevik.ttr.GameRun.logs;
import static com.belnevik.ttr.GameRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.belnevik.gameservices.AchievementStore;
import com.belnevik.gameservices.AchievementStore.AchievementType;
import com.google.android.gms.games.GamesServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Play Games through TTRGoogle, JNI and GooglePlayClient, on the Play Games stand-in, in a debug build. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
	private final NativeLog log = new NativeLog();
	private GameRun run;
	private JNI jni;

	@Before
	public void launch() {
		run = new GameRun().debuggable().start();
		jni = run.jni();
	}

	private void signIn() {
		jni.Signin(true);
		final AchievementStore store = run.activity.getAchievements();
		// Achievement 13 turning incremental shows the definitions have loaded, which ends the
		// sign-in work.
		until(() -> store.getAchievementType(13) == AchievementType.kIncremental);
		log.clear();
	}

	@Test
	public void signInLoadsAchievementsAndTheOlderSaveThenSignsOut() {
		// The older storage's slot 0 holds 1, 2, 3. It arrives in hex as the first StateData
		// value, with null as the second.
		GamesServer.putAppState(0, new byte[] { 1, 2, 3 });
		jni.Signin(true);
		until(() -> !log.lines("StateData(").isEmpty());

		assertEquals(Collections.singletonList("SignedIn(true)"), log.lines("SignedIn("));
		assertEquals(Collections.singletonList("StateData(010203, null)"), log.lines("StateData("));
		AchievementStore store = run.activity.getAchievements();
		until(() -> store.getAchievementType(13) == AchievementType.kIncremental);
		assertEquals(50, store.getIncrementalProgress(13));
		assertEquals(10, store.getIncrementalProgress(22));
		assertEquals(30, store.getIncrementalProgress(25));
		assertEquals(AchievementType.kBoolean, store.getAchievementType(1));
		assertTrue(run.activity.isConnected());

		// Sign-out takes effect at once: isConnected is false and SignedIn(false) is written
		// without running the looper.
		jni.Signin(false);
		assertFalse(run.activity.isConnected());
		assertEquals(Arrays.asList("SignedIn(true)", "SignedIn(false)"), log.lines("SignedIn("));
	}

	@Test
	public void unlockIsPostedOnce() {
		signIn();
		// The repeated unlock sends nothing, and a single AchievementState(2) line comes back.
		jni.PostAchievement(1, 0, 0);
		jni.PostAchievement(1, 0, 0);

		assertEquals(Collections.singletonList("unlock achievement_first_win"), unlocks());
		assertEquals(Collections.singletonList("AchievementState(2)"), log.lines("AchievementState("));
	}

	private List<String> unlocks() {
		List<String> out = new ArrayList<String>();
		for (String s : logs("PlayGames")) {
			// Keeps unlock and increment messages in the order they were sent.
			if (s.startsWith("unlock ") || s.startsWith("increment ")) {
				out.add(s);
			}
		}
		return out;
	}

	@Test
	public void incrementsSendOnlyTheDifference() {
		signIn();
		// The game passes running totals and only the gain is sent: 3 gives +3, 7 gives +4, a
		// repeated 7 sends nothing, and 8 gives +1.
		jni.PostAchievement(13, 3, 50);
		jni.PostAchievement(13, 7, 50);
		jni.PostAchievement(13, 7, 50);
		jni.PostAchievement(13, 8, 50);

		assertEquals(Arrays.asList("increment achievement_boom +3 = 3 of 50", "increment achievement_boom +4 = 7 of 50",
				"increment achievement_boom +1 = 8 of 50"), unlocks());
	}

	@Test
	public void rankingsGoToTheirBoards() {
		// Signed out, a ranking sends nothing at all.
		jni.Ranking(0, 1);
		assertTrue(logs("PlayGames").isEmpty());

		signIn();
		// Boards 0, 6 and 105 map to named leaderboards, while 1 and 50 send nothing.
		jni.Ranking(0, 1234);
		jni.Ranking(6, 61000);
		jni.Ranking(105, 59000);
		jni.Ranking(1, 5);
		jni.Ranking(50, 5);

		List<String> scores = new ArrayList<String>();
		for (String s : logs("PlayGames")) {
			if (s.startsWith("score ")) {
				scores.add(s);
			}
		}
		assertEquals(Arrays.asList("score leaderboard_world_ranking 1234", "score leaderboard_fastest_lap__beach_buggies 61000",
				"score leaderboard_fastest_lap__rusty_nuts_workshop_reverse 59000"), scores);
	}

	@Test
	public void screensOpenWhenSignedInOnly() {
		// Signed out, code 4 only reports SignedIn(false) and opens no screen.
		jni.OnlineResource(4);
		assertEquals(Collections.singletonList("SignedIn(false)"), log.lines("SignedIn("));
		assertNull(shadowOf(run.activity).getNextStartedActivityForResult());

		signIn();
		jni.OnlineResource(4);
		ShadowActivity.IntentForResult achievements = shadowOf(run.activity).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", achievements.intent.getAction());
		// The achievements and leaderboards screens share request code 9003.
		assertEquals(9003, achievements.requestCode);
		jni.OnlineResource(3);
		ShadowActivity.IntentForResult boards = shadowOf(run.activity).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", boards.intent.getAction());
		assertEquals(9003, boards.requestCode);
	}

	@Test
	public void cloudSaveCommitsWhileSignedInAndComesBackAtSignIn() {
		// Signed out, an upload commits nothing.
		jni.UploadState(new byte[] { 9 });
		assertNull(GamesServer.snapshot("Snapshot-0"));

		signIn();
		jni.UploadState(new byte[] { 4, 5 });
		until(() -> GamesServer.snapshot("Snapshot-0") != null);
		// The commit carries the data in hex, a fixed description and a cover value of 48.
		assertTrue(logs("PlayGames").contains("commit Snapshot-0 0405 description=TTR saved game cover=48"));

		jni.Signin(false);
		jni.Signin(true);
		// Signing out and in again reads the committed data back, and no snapshot stays open
		// afterwards.
		until(() -> !log.lines("StateData(").isEmpty());
		assertEquals(Collections.singletonList("StateData(0405, null)"), log.lines("StateData("));
		assertEquals(0, GamesServer.openSnapshots());
	}

	private static void uploaded(byte[] data) {
		// Waits until the server's Snapshot-0 holds exactly these bytes.
		until(() -> Arrays.equals(data, GamesServer.snapshot("Snapshot-0")));
	}

	@Test
	public void conflictsResolveWithTheNewSaveThenSavesCommit() {
		// With a conflict waiting, sign-in returns the conflicting 07 as the second StateData
		// value and closes the snapshot.
		GamesServer.conflict("Snapshot-0", new byte[] { 7 });
		jni.Signin(true);
		until(() -> !log.lines("StateData(").isEmpty());
		assertEquals(Collections.singletonList("StateData(, 07)"), log.lines("StateData("));
		assertEquals(0, GamesServer.openSnapshots());

		jni.UploadState(new byte[] { 1 });
		uploaded(new byte[] { 1 });
		jni.UploadState(new byte[] { 2 });
		uploaded(new byte[] { 2 });

		// A conflict raised between uploads is resolved with the new save: 3 ends up on the server
		// and nothing stays open.
		GamesServer.conflict("Snapshot-0", new byte[] { 8 });
		jni.UploadState(new byte[] { 3 });
		uploaded(new byte[] { 3 });
		assertEquals(0, GamesServer.openSnapshots());
	}

	@Test
	public void failedSignInStartsItsResolution() {
		// The one failing connect starts a resolution under request code 9001, and no SignedIn
		// line is written until it is answered.
		GamesServer.failNextConnect();
		jni.Signin(true);
		GameRun.idle();
		assertEquals(9001, shadowOf(run.activity).getLastIntentSenderRequest().requestCode);
		assertTrue(log.lines("SignedIn(").isEmpty());

		// RESULT_OK for 9001 makes the game connect again and sign in.
		shadowOf(run.activity).callOnActivityResult(9001, Activity.RESULT_OK, null);
		GameRun.idle();
		assertEquals(Collections.singletonList("SignedIn(true)"), log.lines("SignedIn("));
	}

	@Test
	public void cancelledResolutionShowsTheSignInError() {
		GamesServer.failNextConnect();
		jni.Signin(true);
		GameRun.idle();

		// A cancelled resolution shows the signin_other_error dialog and leaves the game signed
		// out.
		shadowOf(run.activity).callOnActivityResult(9001, Activity.RESULT_CANCELED, null);
		GameRun.idle();
		assertEquals(run.activity.getString(app.res.R.string.signin_other_error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(run.activity.isConnected());

		GamesServer.failNextConnect();
		// Although a second failure is armed, only one failed connect is logged, so the restart
		// does not try to connect again after the cancel.
		run.controller.pause().stop().restart().start().resume();
		GameRun.idle();
		assertEquals(1, Collections.frequency(logs("PlayGames"), "connect failed: sign-in required"));
	}
}
