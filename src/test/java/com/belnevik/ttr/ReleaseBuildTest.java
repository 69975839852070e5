/*
 * Calls each Play Games entry point of JNI on a started game, from sign-in to sign-out, and
 * requires cloud to stay unavailable and nothing to reach the native log or the "PlayGames" log
 * tag.
 */
package com.belnevik.ttr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A release build has no Play Games client: the game's Play Games calls change nothing. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseBuildTest {

	@Test
	public void playGamesCallsDoNothing() {
		NativeLog log = new NativeLog();
		GameRun run = new GameRun().start();
		// Clearing after start narrows the empty-log check at the end to the calls made below.
		log.clear();
		JNI jni = run.jni();

		jni.Signin(true);
		jni.PostAchievement(1, 0, 0);
		jni.PostAchievement(13, 3, 50);
		jni.Ranking(0, 1234);
		jni.OnlineResource(3);
		jni.OnlineResource(4);
		jni.UploadState(new byte[] { 1 });
		jni.Signin(false);
		GameRun.idle();

		assertFalse(run.activity.isCloudAvailable());
		assertTrue(log.lines().isEmpty());
		assertTrue(GameRun.logs("PlayGames").isEmpty());
	}
}
