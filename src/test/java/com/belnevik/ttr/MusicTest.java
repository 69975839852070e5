/*
 * Plays music through JNI and inspects the MediaPlayer held in JNI's musicPlayer field, read by
 * reflection. Each test starts a fresh GameRun. Mux1 codes are checked only by their effects on
 * the player state, its left volume and the music stream volume. The mute flag survives into the
 * next run through SharedPreferences.
 */
package com.belnevik.ttr;

import static com.belnevik.ttr.GameRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.belnevik.ttrbase.AppResources.RawRes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.lang.reflect.Field;

/** The game's music through JNI and TTR, on MediaPlayer and the raw placeholder tracks. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
	private GameRun run;
	private JNI jni;

	@Before
	public void start() {
		run = new GameRun().start();
		jni = run.jni();
	}

	/** The track JNI plays now, if any. */
	private MediaPlayer player() {
		try {
			// Read anew on each call, since JNI swaps the player on every PlayMusic and clears it
			// when music stops.
			Field f = JNI.class.getDeclaredField("musicPlayer");
			f.setAccessible(true);
			return (MediaPlayer) f.get(jni);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private ShadowMediaPlayer track() {
		return shadowOf(player());
	}

	@Test
	public void playReplacesTheTrackAndAnUnknownIdStopsIt() {
		jni.PlayMusic("fe", 0.8f, true);
		MediaPlayer fe = player();
		// "fe" plays RawRes.fe and "01" plays RawRes.x01; an unknown name leaves no player.
		assertEquals(RawRes.fe, track().getSourceResId());
		assertEquals(State.STARTED, track().getState());
		assertTrue(fe.isLooping());
		assertEquals(0.8f, track().getLeftVolume(), 0);

		jni.PlayMusic("01", 0.5f, false);
		assertEquals(RawRes.x01, track().getSourceResId());
		// The replaced player is released, reaching END, not just stopped.
		assertEquals(State.END, shadowOf(fe).getState());

		jni.PlayMusic("nope", 0.5f, false);
		assertNull(player());
	}

	@Test
	public void controlsStopPauseResumeRestartAndVolume() {
		AudioManager audio = (AudioManager) run.app.getSystemService(Context.AUDIO_SERVICE);
		// Sets the stream to 3 so a change by one either way can be seen.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		int stream = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		// With no track playing, Mux1(16) leaves the stream volume unchanged.
		jni.Mux1(16);
		assertEquals(stream, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		jni.PlayMusic("02", 0.8f, true);
		jni.Mux1(13);
		assertEquals(State.PAUSED, track().getState());
		jni.Mux1(14);
		assertEquals(State.STARTED, track().getState());
		// From position 50, Mux1(15) plus a looper run brings the track back to 0 while it keeps
		// playing.
		track().setCurrentPosition(50);
		jni.Mux1(15);
		GameRun.idle();
		assertEquals(0, player().getCurrentPosition());
		assertEquals(State.STARTED, track().getState());
		jni.SetMusicVolume(0.3f);
		assertEquals(0.3f, track().getLeftVolume(), 0);

		// With a track playing, 16 raises the stream by one and 18 lowers it back.
		jni.Mux1(16);
		assertEquals(stream + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		jni.Mux1(18);
		assertEquals(stream, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Mux1(12) drops the player.
		jni.Mux1(12);
		assertNull(player());
	}

	@Test
	public void muteIsSavedAndRestoredAtTheNextStart() {
		jni.PlayMusic("fe", 0.8f, true);
		// Mux1(10) sets the volume to 0. By the time the activity is destroyed, the flag is stored
		// as "mm" in the "Sting" preferences.
		jni.Mux1(10);
		assertEquals(0f, track().getLeftVolume(), 0);
		run.controller.pause().stop().destroy();
		assertTrue(run.app.getSharedPreferences("Sting", Context.MODE_PRIVATE).getBoolean("mm", false));

		// The new run reads the flag. While muted, "02" leaves no player but "fe" plays at volume
		// 0, and Mux1(11) restores the requested 0.8.
		run = new GameRun().start();
		jni = run.jni();
		jni.PlayMusic("02", 0.8f, true);
		assertNull(player());
		jni.PlayMusic("fe", 0.8f, true);
		assertEquals(0f, track().getLeftVolume(), 0);
		jni.Mux1(11);
		assertEquals(0.8f, track().getLeftVolume(), 0);
	}

	@Test
	public void pauseFadesAndPausesAndResumeRestores() {
		jni.PlayMusic("fe", 0.8f, true);
		run.controller.pause();
		// The fade and pause finish on looper work, so the test waits for PAUSED; by then the
		// volume is below 0.8.
		until(() -> track().getState() == State.PAUSED);
		assertTrue(track().getLeftVolume() < 0.8f);

		// Resume restores STARTED and the full 0.8 at once, with no wait.
		run.controller.resume();
		assertEquals(State.STARTED, track().getState());
		assertEquals(0.8f, track().getLeftVolume(), 0);
	}

	@Test
	public void trackTheGamePausedStaysPaused() {
		jni.PlayMusic("fe", 0.8f, true);
		// A track the game paused stays paused through the activity's pause and resume.
		jni.Mux1(13);
		run.controller.pause().resume();
		assertEquals(State.PAUSED, track().getState());
	}
}
