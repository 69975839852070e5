/*
 * Checks interstitial and rewarded-video behaviour by counting, by prefix, the messages the ad
 * library logs under the tag Ads. Each test builds a GameRun first so shared statics are reset.
 * OnlineResource(2) asks for an interstitial and OnlineResource(5) for a rewarded video. Ads
 * finish loading only when the main looper runs, so idle() separates each request from its check.
 */
package com.belnevik.ttr;

import static com.belnevik.ttr.GameRun.idle;
import static com.belnevik.ttr.GameRun.logs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

/** Ads through JNI, TTR and InterstitialManager, on the Google Mobile Ads stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/** The build for players who paid to remove ads. */
	public static class AdFreeGame extends TTRGoogle {
		/**
		 * This differs from TTRGoogle only in this flag, so the test proves the flag alone keeps
		 * interstitials from showing.
		 */
		@Override
		public boolean isAdFree() {
			return true;
		}
	}

	/**
	 * Counts only messages starting with the prefix, summed over everything logged so far in the
	 * test.
	 */
	private static long count(String message) {
		return logs("Ads").stream().filter(m -> m.startsWith(message)).count();
	}

	@Test
	public void interstitialShowsWhenLoadedAndReloadsAfterClosing() {
		new GameRun();
		ActivityController<TTRGoogle> game = Robolectric.buildActivity(TTRGoogle.class).create();
		// The looper has not run yet, so no interstitial has loaded and this request shows
		// nothing.
		game.get().getJni().OnlineResource(2);
		assertEquals(0, count("interstitial shown"));

		idle();
		game.get().getJni().OnlineResource(2);
		idle();
		assertEquals(1, count("interstitial shown"));
		assertEquals(1, count("interstitial closed"));
		// There are two loads: one at creation and one after the shown interstitial closed.
		assertEquals(2, count("interstitial loaded"));
	}

	@Test
	public void adFreeBuildShowsNoInterstitial() {
		new GameRun();
		AdFreeGame game = Robolectric.buildActivity(AdFreeGame.class).create().get();
		idle();
		game.getJni().OnlineResource(2);
		idle();
		assertEquals(0, count("interstitial shown"));
	}

	@Test
	public void rewardedVideoRewardsNativeAndTheRewardDialogShowsTheAmount() {
		NativeLog log = new NativeLog();
		GameRun run = new GameRun().start();
		// Drops the native lines written during start, so only the reward line is compared.
		log.clear();

		run.jni().OnlineResource(5);
		idle();
		assertEquals(Collections.singletonList("MuxJCi(7, " + RewardedVideoAd.REWARD_AMOUNT + ")"), log.lines());

		// The test expects Dialog2(3, 77) to open a dialog whose message carries the same amount
		// that was rewarded.
		run.jni().Dialog2(3, 77);
		assertEquals("You earned " + RewardedVideoAd.REWARD_AMOUNT + " coins!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void lifecycleReachesTheAds() {
		GameRun run = new GameRun().start();
		run.controller.pause().resume().pause().stop().destroy();
		// Load messages are filtered out so only lifecycle calls remain. The first resume comes
		// from start(), and stop() logs nothing.
		assertEquals(Arrays.asList("rewarded video resumed", "rewarded video paused", "rewarded video resumed",
				"rewarded video paused", "rewarded video destroyed"),
				logs("Ads").stream().filter(m -> !m.contains("loaded")).collect(java.util.stream.Collectors.toList()));
	}
}
