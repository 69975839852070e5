/*
 * Prepares a Robolectric device for TTRGoogle and drives its lifecycle. The constructor resets
 * statics, optionally registers the billing service, adds a touchscreen, a device id, media info
 * for each raw track and the OBB. launch then creates, starts, resumes and shows the activity, and
 * surface feeds the SurfaceView's callbacks. placeObb and debuggable must come before launch,
 * while controller, activity and jni() exist only after it. idle, frames and until advance the
 * main looper, and logs reads ShadowLog by tag.
 */
package com.belnevik.ttr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.android.vending.billing.StoreBillingService;
import com.belnevik.ttrbase.AppResources.IdRes;
import com.belnevik.ttrbase.DeviceState;
import com.belnevik.ttrbase.AppResources.RawRes;
import com.google.android.gms.games.GamesServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a run, done as a phone and its store would: the store's billing service,
 * the game's expansion file where the store puts it, media info for the raw tracks, a device id
 * and a touchscreen. Then TTRGoogle is created, started and resumed, its surface gets 1280x720
 * and frames run.
 */
public final class GameRun {
	/**
	 * Written into Settings.Secure so every run sees the same device id.
	 */
	static final String ANDROID_ID = "5f1c0ffee0ddba11";
	static final int WIDTH = 1280;
	static final int HEIGHT = 720;
	/** The size of the main expansion file that TTRGoogle declares. */
	static final long OBB_SIZE = 107964656L;

	public final Application app = RuntimeEnvironment.getApplication();
	/**
	 * One billing service per run; tests mark purchases paid on it and take buy-screen answers
	 * from it.
	 */
	public final StoreBillingService store = new StoreBillingService(app);
	/**
	 * Both fields stay null until launch() assigns them.
	 */
	ActivityController<TTRGoogle> controller;
	public TTRGoogle activity;

	/** A phone with the store's billing service, the delivered OBB and a touchscreen. */
	public GameRun() {
		this(true);
	}

	/** The same, with or without the store's billing service. */
	public GameRun(boolean withStore) {
		// Each run is a new process for the statics that only a start sets.
		DeviceState.gamepadConfig = 0;
		// GamesServer keeps static state, so each run resets it here.
		GamesServer.reset();
		Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = "com.android.vending";
		info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
		// The intent and its ResolveInfo are built either way but registered only when the store
		// is wanted, so without it the bind intent resolves to no service.
		if (withStore) {
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(billing, info);
			// Binding to this component hands back the store object as the bound service.
			shadowOf(app).setComponentNameAndServiceForBindService(
					new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), store);
		}
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, true);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
		for (int id : new int[] { RawRes.champlose, RawRes.champwin, RawRes.credits, RawRes.fe, RawRes.pos1, RawRes.pos2,
				RawRes.pos3, RawRes.unlockcar, RawRes.x01, RawRes.x02, RawRes.x03, RawRes.x04 }) {
			// Each raw track URI gets media info with a duration of 100 and no preparation delay,
			// so MediaPlayer has a known source for it.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id),
					new ShadowMediaPlayer.MediaInfo(100, 0));
		}
		// Full size by default; tests call placeObb again to remove or shrink the file.
		placeObb(OBB_SIZE);
	}

	File obb() {
		// mkdirs is needed because a fresh external storage has no such directory.
		File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + app.getPackageName());
		dir.mkdirs();
		// Follows the main.<version>.<package>.obb naming for the main expansion file.
		return new File(dir, "main.24." + app.getPackageName() + ".obb");
	}

	/** The expansion file of this size where the store puts it; a size below 0 takes it away. */
	GameRun placeObb(long size) {
		File f = obb();
		if (size < 0) {
			f.delete();
			return this;
		}
		try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
			// setLength both creates and shrinks the file to exactly size bytes; only the size
			// matters to the checks.
			r.setLength(size);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return this;
	}

	/** A debug build, as a developer's run: Play Games is on. */
	public GameRun debuggable() {
		// Sets the flag on the app's ApplicationInfo. Call this before start so the game sees it
		// at creation.
		app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		return this;
	}

	/** Create, start and resume, as a phone launches the game. */
	GameRun launch() {
		// visible() attaches the views as they would be on screen, so findViewById finds them.
		controller = Robolectric.buildActivity(TTRGoogle.class).create().start().resume().visible();
		activity = controller.get();
		idle();
		return this;
	}

	/** The game's surface is created and sized. */
	GameRun surface() {
		SurfaceView view = (SurfaceView) activity.findViewById(IdRes.surface);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		// Every registered callback gets surfaceCreated before the 1280x720 size arrives, matching
		// the order a real surface reports.
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(0, WIDTH, HEIGHT);
		idle();
		return this;
	}

	public GameRun start() {
		return launch().surface();
	}

	/** Lets the main thread run for this long: frames, posted callbacks. */
	GameRun frames(long millis) {
		// idleFor advances the looper clock and runs delayed work as it comes due, such as frame
		// callbacks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		return this;
	}

	public static void idle() {
		// Runs only the tasks due now; delayed ones wait for frames().
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread until cond holds, for work that a stand-in or the game does on a thread. */
	public static void until(BooleanSupplier cond) {
		// Uses wall-clock time, not looper time. It allows up to 5000 ms with 5 ms sleeps between
		// tries, and runs the looper on each try so results posted from threads are delivered.
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** What the stand-in logging under tag said, in order. */
	public static List<String> logs(String tag) {
		List<String> out = new ArrayList<String>();
		// Returns a copy, so later log messages do not change a list already taken.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			out.add(item.msg);
		}
		return out;
	}

	public JNI jni() {
		// Valid only after launch() or start().
		return activity.getJni();
	}
}
