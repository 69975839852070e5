/*
 * Checks LogEvent's Flurry events, preferences saved in the "Sting" SharedPreferences and read
 * back by the next Init, and the locale sent after Init; the default locale is restored after each
 * test.
 */
package com.belnevik.ttr;

import static com.belnevik.ttr.GameRun.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnevik.analytics.FlurryTracker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Arrays;
import java.util.Locale;

/** Analytics, the game's local preferences and the locale, through JNI, TTR, FlurryTracker and DeviceState. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	/**
	 * Keeps the Init line from ", 1280, 720" on, dropping the expansion path and id checksum that
	 * lead it.
	 */
	private static String initTail(NativeLog log) {
		String init = log.lines("Init(").get(0);
		return init.substring(init.indexOf(", 1280, 720"));
	}

	@Test
	public void eventsGoToFlurryWithTheirParameters() {
		GameRun run = new GameRun().start();
		run.jni().LogEvent("race|track^3|pos^1");
		run.jni().LogEvent("Start");
		// In "race|track^3|pos^1" the name comes first and each "^" pair becomes a parameter,
		// logged in key order; subList(1, 3) passes over the first Flurry line.
		assertEquals(Arrays.asList("event race {pos=1, track=3}", "event Start"), logs("Flurry").subList(1, 3));

		FlurryTracker keyless = new FlurryTracker();
		keyless.startSession(run.app, null);
		// Once a tracker has been started with a null key, LogEvent must add no line; the total is
		// pinned at 4.
		run.jni().LogEvent("Ignored");
		assertEquals(4, logs("Flurry").size());
	}

	@Test
	public void preferencesAreSavedAndReachTheNextInit() {
		ShadowSystemProperties.override("ro.product.model", "Pixel 8");
		NativeLog log = new NativeLog();
		GameRun run = new GameRun().start();
		run.jni().LocalPreference(0, 2);
		run.jni().LocalPreference(1, 2);
		run.jni().LocalPreference(2, 1);
		GameRun.idle();
		assertTrue(logs("Flurry").contains("event GfxBench {Pass=Pixel 8}"));
		SharedPreferences prefs = run.app.getSharedPreferences("Sting", Context.MODE_PRIVATE);
		// Slots 0, 1 and 2 are stored as "cc", "gp" and "gs"; the default -9 would expose a
		// missing key.
		assertEquals(Arrays.asList(2, 2, 1), Arrays.asList(prefs.getInt("cc", -9), prefs.getInt("gp", -9), prefs.getInt("gs", -9)));

		run.controller.pause().stop().destroy();
		log.clear();
		new GameRun().start();
		// A fresh start ends ", 1, 0, true, -1, 0)" (see TTRStart); here the saved values turn it
		// into ", 1, 2, true, 1, 2)".
		assertEquals(", 1280, 720, 1, 2, true, 1, 2)", initTail(log));
	}

	@Test
	public void nexus6WithNoResultStartsAtSetting2() {
		ShadowSystemProperties.override("ro.product.model", "Nexus 6");
		NativeLog log = new NativeLog();
		new GameRun().start();
		// With no saved values, the model alone moves the last two values from -1, 0 to 2, 2.
		assertEquals(", 1280, 720, 1, 0, true, 2, 2)", initTail(log));
	}

	@Test
	public void localeIsSentAfterInit() {
		Locale.setDefault(Locale.FRENCH);
		NativeLog log = new NativeLog();
		new GameRun().start();
		assertEquals(Arrays.asList("SetLocale(1)"), log.lines("SetLocale("));
		// Init must still be the first native line, so SetLocale comes after it.
		assertTrue(log.lines().get(0).startsWith("Init("));

		Locale.setDefault(new Locale("ja"));
		log.clear();
		new GameRun().start();
		assertEquals(Arrays.asList("SetLocale(0)"), log.lines("SetLocale("));
	}
}
