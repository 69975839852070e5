/*
 * Drives the screen calls of JNI (Mux1, Dialog2, Toast2) on a started game and reads the results
 * back through Robolectric's shadows. The helpers act on the latest AlertDialog, and press calls
 * idle after each click, so the click's effects, a MuxJCi native line or the activity finishing,
 * are checked only after it.
 */
package com.belnevik.ttr;

import static com.belnevik.ttr.GameRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.view.View;

import com.belnevik.ttrbase.AppResources.StringRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Quit, immersive mode, the game's dialogs and its toast, through JNI and TTR. */
@RunWith(RobolectricTestRunner.class)
public class ScreenTest {

	/**
	 * Every helper reads the dialog shown last, so a check made after a second dialog never sees
	 * the first one.
	 */
	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	private static String button(int which) {
		return dialog().getButton(which).getText().toString();
	}

	private static void press(int which) {
		dialog().getButton(which).performClick();
		idle();
	}

	@Test
	public void quitQuestionQuitsOnYesOnly() {
		GameRun run = new GameRun().start();
		run.jni().Mux1(2);
		assertEquals(run.activity.getString(StringRes.quitdialogq), message());
		assertEquals(run.activity.getString(StringRes.quitdialogy), button(AlertDialog.BUTTON_POSITIVE));
		assertEquals(run.activity.getString(StringRes.quitdialogn), button(AlertDialog.BUTTON_NEGATIVE));
		// After No the activity must not be finishing; Mux1(20) then asks the same question, and
		// Yes must finish it.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(run.activity.isFinishing());

		run.jni().Mux1(20);
		assertEquals(run.activity.getString(StringRes.quitdialogq), message());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(run.activity.isFinishing());
	}

	@Test
	public void corruptStateIsLoggedAndQuits() {
		GameRun run = new GameRun().start();
		// Mux1(21) needs no button press: the Flurry event CorruptState and the finish follow from
		// the call alone.
		run.jni().Mux1(21);
		assertTrue(GameRun.logs("Flurry").contains("event CorruptState"));
		assertTrue(run.activity.isFinishing());
	}

	@Test
	public void immersiveModeOnTouchDevicesOnly() {
		GameRun run = new GameRun().start();
		View decor = run.activity.getWindow().getDecorView();
		run.jni().Mux1(3);
		// Only the sticky immersive bit is masked here: Mux1(3) must set it and Mux1(4) must clear
		// it.
		assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
		run.jni().Mux1(4);
		assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

		GameRun padOnly = new GameRun();
		// The touchscreen feature is turned off before start, and Mux1(3) must then leave every
		// system UI flag at 0, not only the immersive one.
		shadowOf(padOnly.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, false);
		padOnly.start().jni().Mux1(3);
		assertEquals(0, padOnly.activity.getWindow().getDecorView().getSystemUiVisibility());
	}

	@Test
	public void dialogsShowTheirTextsAndSendTheButtonPressed() {
		NativeLog log = new NativeLog();
		GameRun run = new GameRun().start();
		// Clearing after start makes the MuxJCi lines follow the presses below: index 0 for id 41,
		// 1 for 42, 2 for 43.
		log.clear();

		// Dialog2(2, id) shows the test question with Yes and No; No comes back as MuxJCi(id, 0)
		// and Yes as MuxJCi(id, 1).
		run.jni().Dialog2(2, 41);
		assertEquals(run.activity.getString(StringRes.kStringGfxTestDialogue), message());
		assertEquals(run.activity.getString(StringRes.kStringGfxTestDlgYes), button(AlertDialog.BUTTON_POSITIVE));
		assertEquals(run.activity.getString(StringRes.kStringGfxTestDlgNo), button(AlertDialog.BUTTON_NEGATIVE));
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Collections.singletonList("MuxJCi(41, 0)"), log.lines("MuxJCi("));

		run.jni().Dialog2(2, 42);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("MuxJCi(42, 1)", log.lines("MuxJCi(").get(1));

		run.jni().Dialog2(0, 43);
		assertEquals(run.activity.getString(StringRes.kStringGfxInfoFail), message());
		assertEquals(run.activity.getString(StringRes.kStringGfxInfoOK), button(AlertDialog.BUTTON_POSITIVE));
		// Dialog2(0, 43) has OK alone: the negative button is GONE, and OK reports 1, as Yes does.
		assertEquals(View.GONE, dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("MuxJCi(43, 1)", log.lines("MuxJCi(").get(2));

		run.jni().Dialog2(1, 44);
		assertEquals(run.activity.getString(StringRes.kStringGfxInfoPass), message());

		ShadowAlertDialog.reset();
		run.jni().Dialog2(9, 45);
		// After reset, null means that Dialog2(9, 45) showed no dialog at all.
		assertNull(dialog());

		run.jni().Toast2(0);
		assertEquals(run.activity.getString(StringRes.kStringGfxInactivated), ShadowToast.getTextOfLatestToast());
	}
}
