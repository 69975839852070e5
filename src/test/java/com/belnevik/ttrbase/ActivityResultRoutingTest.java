/*
 * Swaps the billing helper's controller for a recorder and feeds onActivityResult four request
 * codes. 10001 and 10005, the ends of the billing range, must reach the recorder with no dialog
 * shown; 9001 and 10006 must not reach it, and after them a dialog must be showing.
 */
package com.belnevik.ttrbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belnevik.ttr.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** TTR.onActivityResult: billing's request codes 10001 to 10005 go to the helper, others to Play Games. */
@RunWith(RobolectricTestRunner.class)
public class ActivityResultRoutingTest {

	@Test
	public void billingCodesGoToTheHelperOthersToPlayGames() {
		GameRun run = new GameRun().debuggable().start();
		for (int i = 0; i < 3; i++) {
			DeviceState.setPublicKeyPart(i, "part" + i, i == 2);
		}
		// The helper's controller is swapped only after the key parts are set and idle has run.
		GameRun.idle();
		final List<Integer> handed = new ArrayList<Integer>();
		run.activity.getHelper().controller = new GameCallbacks() {
			public void onResume() {}
			public void onDestroy() {}
			public boolean isReady() { return true; }
			public void onStart() {}
			public void onPause() {}
			public void onPurchased(int result) {}
			// Only request codes are kept; isReady answers true and the other callbacks do
			// nothing.
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				handed.add(requestCode);
			}
		};

		shadowOf(run.activity).callOnActivityResult(10001, Activity.RESULT_CANCELED, null);
		shadowOf(run.activity).callOnActivityResult(10005, Activity.RESULT_CANCELED, null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		shadowOf(run.activity).callOnActivityResult(9001, Activity.RESULT_CANCELED, null);
		shadowOf(run.activity).callOnActivityResult(10006, Activity.RESULT_CANCELED, null);
		assertEquals(List.of(10001, 10005), handed);
		// No dialog after the billing codes but one after 9001 and 10006 ties the dialog to the
		// non-billing path.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
