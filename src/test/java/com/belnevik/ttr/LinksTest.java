/*
 * Checks where the game sends the player for each OnlineResource code and for Tweet, reading the
 * intents the activity started. install adds a package to the shadow PackageManager so app links
 * and web links can both be tested. The Twitter(...) native line is written during start, so the
 * Twitter app must be installed before start for the game to see it.
 */
package com.belnevik.ttr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Links and sharing, through JNI, TTR and TwitterShare. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {

	private static void install(GameRun run, String packageName, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		shadowOf(run.app.getPackageManager()).installPackage(info);
	}

	private static String opened(GameRun run) {
		// Each call consumes one started intent, so calls pair with requests in order.
		return shadowOf(run.activity).getNextStartedActivity().getDataString();
	}

	@Test
	public void facebookLinkFollowsTheInstalledAppsVersion() {
		GameRun run = new GameRun().start();
		run.jni().OnlineResource(0);
		assertEquals("http://www.facebook.com/ExampleStudio", opened(run));

		// Version 3002849 gives a profile link, and from 3002850 a page link is opened.
		install(run, "com.facebook.katana", 3002849);
		run.jni().OnlineResource(0);
		assertEquals("fb://profile/123456789012345", opened(run));

		install(run, "com.facebook.katana", 3002850);
		run.jni().OnlineResource(0);
		assertEquals("fb://page/123456789012345", opened(run));
	}

	@Test
	public void storeTwitterAndPaidLinks() {
		GameRun run = new GameRun().start();
		run.jni().OnlineResource(1);
		assertEquals("market://details?id=com.belnevik.ttr", opened(run));
		run.jni().OnlineResource(6);
		assertEquals("https://www.twitter.com/ExampleStudio", opened(run));
		run.jni().OnlineResource(7);
		// For code 7, only the Flurry event is checked.
		assertTrue(GameRun.logs("Flurry").contains("event noad_userpaid"));
	}

	@Test
	public void tweetGoesToTheTwitterAppWithTheStoreLink() {
		NativeLog log = new NativeLog();
		GameRun run = new GameRun();
		install(run, "com.twitter.android", 1);
		run.start();
		assertEquals("Twitter(true)", log.lines("Twitter(").get(0));

		// The "@#@#" at the end is replaced by the store's web link in the sent text.
		run.jni().Tweet("I won! @#@#");
		Intent sent = shadowOf(run.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.twitter.android", sent.getPackage());
		assertEquals("I won! " + run.activity.getStoreWebLink(), sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void tweetWithoutTheTwitterAppDoesNothing() {
		NativeLog log = new NativeLog();
		GameRun run = new GameRun().start();
		assertEquals("Twitter(false)", log.lines("Twitter(").get(0));
		// With checkActivities on, unresolvable intents are not silently accepted; the test
		// expects no intent to be sent at all.
		shadowOf(run.app).checkActivities(true);
		run.jni().Tweet("I won! @#@#");
		assertNull(shadowOf(run.activity).getNextStartedActivity());
	}
}
