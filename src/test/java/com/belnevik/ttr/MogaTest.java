/*
 * Feeds gamepad events through the controller library's Controller and compares, in order, the Pad
 * lines the game writes to native. connect takes the model: 1 in the pro test and 0 in the
 * standard one. pad() clears the native log first so lines from start-up are not compared.
 */
package com.belnevik.ttr;

import static com.belnevik.ttr.GameRun.idle;
import static com.belnevik.ttr.GameRun.logs;
import static org.junit.Assert.assertEquals;

import com.bda.controller.Controller;
import com.bda.controller.KeyEvent;
import com.bda.controller.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The MOGA gamepad through MogaController, on the controller stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MogaTest {
	private final NativeLog log = new NativeLog();

	private Controller pad(GameRun run) {
		log.clear();
		return Controller.getInstance(run.app);
	}

	@Test
	public void proModelSendsButtonsDpadAndStick() {
		GameRun run = new GameRun().start();
		Controller pad = pad(run);
		pad.connect(1);
		pad.send(new KeyEvent(KeyEvent.KEYCODE_BUTTON_A, KeyEvent.ACTION_DOWN));
		pad.send(new KeyEvent(KeyEvent.KEYCODE_BUTTON_A, KeyEvent.ACTION_UP));
		pad.send(new KeyEvent(KeyEvent.KEYCODE_BUTTON_Y, KeyEvent.ACTION_DOWN));
		pad.send(new KeyEvent(KeyEvent.KEYCODE_BUTTON_Y, KeyEvent.ACTION_UP));
		pad.send(new KeyEvent(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.ACTION_DOWN));
		// Of the four values, the first and last reach native, with the last negated: 0.5 and 0.25
		// give PadStick(0.5, -0.25).
		pad.send(new MotionEvent(0.5f, 0f, 0f, 0.25f));
		pad.disconnect();
		idle();

		// A's press and release carry different codes, and Y's release writes no line.
		assertEquals(Arrays.asList("PadConnected(true)", "PadButton(0x0041, true)", "PadButton(0x0001, false)",
				"PadButton(0x0280, true)", "PadButton(0x0010, true)", "PadStick(0.5, -0.25)", "PadConnected(false)"),
				log.lines("Pad"));
	}

	@Test
	public void standardModelReleasesItsExtraButtonsAndHasNoDpad() {
		GameRun run = new GameRun().start();
		Controller pad = pad(run);
		// The standard model releases two buttons before reporting the connection, and its dpad
		// press writes nothing.
		pad.connect(0);
		pad.send(new KeyEvent(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.ACTION_DOWN));
		idle();

		assertEquals(Arrays.asList("PadButton(0x4010, false)", "PadButton(0x4020, false)", "PadConnected(true)"),
				log.lines("Pad"));
	}

	@Test
	public void lifecycleReachesTheController() {
		GameRun run = new GameRun().start();
		// init comes at creation and the first resume from start(). Each later pause and resume is
		// logged, stop adds nothing, and destroy logs exit.
		run.controller.pause().resume().pause().stop().destroy();
		assertEquals(Arrays.asList("init", "resume", "pause", "resume", "pause", "exit"), logs("Moga"));
	}
}
