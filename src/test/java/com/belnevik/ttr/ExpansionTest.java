/*
 * Checks the gate in front of the game. GameRun places the OBB at TTRGoogle's declared size unless
 * a test removes or resizes it. When the file is missing, the downloader service starts instead of
 * the game's surface, and the licence outcome appears in the status text.
 */
package com.belnevik.ttr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.belnevik.expansion.ExpansionFileManager;
import com.belnevik.expansion.TTRAlarmReceiver;
import com.belnevik.expansion.TTRDownloaderService;
import com.belnevik.ttrbase.AppResources.IdRes;
import com.belnevik.ttrbase.AppResources.StringRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The expansion file through TTRGoogle, ExpansionFileManager, TTRDownloaderService and TTRAlarmReceiver. */
@RunWith(RobolectricTestRunner.class)
public class ExpansionTest {

	@Test
	public void missingFileShowsTheDownloadScreenUntilTheLicenceIsRefused() {
		NativeLog log = new NativeLog();
		GameRun run = new GameRun();
		// placeObb(-1) deletes the file before launch, so the activity shows the download screen
		// instead of the surface.
		run.placeObb(-1).launch();

		assertNull(run.activity.findViewById(IdRes.surface));
		Intent started = shadowOf(run.app).getNextStartedService();
		assertEquals(TTRDownloaderService.class.getName(), started.getComponent().getClassName());

		// Running a start command makes the service check the licence, and the status then shows
		// the unlicensed-failure string.
		Robolectric.buildService(TTRDownloaderService.class, started).create().startCommand(0, 1);
		TextView status = (TextView) run.activity.findViewById(IdRes.statusText);
		assertEquals(run.activity.getString(StringRes.state_failed_unlicensed), status.getText().toString());
		// No native lines after 100 ms of frames shows the game never starts behind the download
		// screen.
		run.frames(100);
		assertTrue(log.lines().isEmpty());
	}

	@Test
	public void wrongSizeIsNotDelivered() {
		GameRun run = new GameRun().start();
		ExpansionFileManager files = run.activity.getExpansionFile();
		assertTrue(files.expansionFilesDelivered());
		// One byte short of OBB_SIZE is enough to fail, so the check compares sizes and not mere
		// presence.
		run.placeObb(GameRun.OBB_SIZE - 1);
		assertFalse(files.expansionFilesDelivered());
	}

	@Test
	public void alarmStartsTheDownloadOnlyWhileTheFileIsMissing() {
		GameRun run = new GameRun();
		// With the file present, the alarm starts no service.
		new TTRAlarmReceiver().onReceive(run.app, new Intent());
		assertNull(shadowOf(run.app).getNextStartedService());

		run.placeObb(-1);
		new TTRAlarmReceiver().onReceive(run.app, new Intent());
		assertEquals(TTRDownloaderService.class.getName(), shadowOf(run.app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void downloaderGetsTheGamesKeySaltAndAlarmReceiver() {
		GameRun run = new GameRun().start();
		TTRDownloaderService service = Robolectric.buildService(TTRDownloaderService.class).create().get();

		assertEquals(run.activity.getExpansionKey(), service.getPublicKey());
		// Only the salt's length of 20 is checked, not its bytes.
		assertEquals(20, service.getSALT().length);
		assertEquals(TTRAlarmReceiver.class.getName(), service.getAlarmReceiverClassName());
	}
}
