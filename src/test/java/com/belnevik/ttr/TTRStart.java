/*
 * Starts the game, runs 100 frames and prints the native lines and the log lines under the tags in
 * STAND_INS. It asserts only three things: the first Init line, at least one Poll line, and that
 * TTR.getInstance returns the activity.
 */
package com.belnevik.ttr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.belnevik.ttrbase.TTR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

/**
 * The start: TTRGoogle launched under Robolectric as a phone would launch it, a few frames run,
 * and what the game did printed: the native stand-in's lines and the stand-ins' log lines.
 */
@RunWith(RobolectricTestRunner.class)
public class TTRStart {
	private static final List<String> STAND_INS = Arrays.asList("Flurry", "Moga", "Ads", "PlayGames", "Store", "Downloader");

	@Test
	public void startsTheGameWithItsExpansionFile() {
		NativeLog log = new NativeLog();
		GameRun run = new GameRun().start().frames(100);

		System.out.println("--- native calls");
		for (String line : log.lines()) {
			System.out.println(line);
		}
		System.out.println("--- stand-ins' log");
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (STAND_INS.contains(item.tag)) {
				System.out.println(item.tag + ": " + item.msg);
			}
		}

		CRC32 crc = new CRC32();
		crc.update(GameRun.ANDROID_ID.getBytes());
		// The second Init value is the CRC32 of ANDROID_ID's bytes in the platform charset; 1280,
		// 720, 1, 0, true, -1, 0 follow it.
		assertEquals("Init(" + run.obb().getPath() + ", " + crc.getValue() + ", 1280, 720, 1, 0, true, -1, 0)",
				log.lines("Init(").get(0));
		assertFalse(log.lines("Poll(").isEmpty());
		assertEquals(run.activity, TTR.getInstance());
	}
}
