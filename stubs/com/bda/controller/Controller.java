/*
 * Stand-in for the MOGA controller SDK (a device, not rebuilt here). There is no controller: a run
 * plays one with connect, disconnect and send, whose events reach the registered listener on its
 * Handler. getState(STATE_CURRENT_PRODUCT_VERSION) answers the model that connect was given.
 * Lifecycle calls are logged under the tag "Moga".
 */
package com.bda.controller;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

public final class Controller {
	public static final int STATE_CONNECTION = 1;
	public static final int STATE_CURRENT_PRODUCT_VERSION = 4;

	private static Controller instance;

	private ControllerListener listener;
	private Handler handler;
	private int connection;
	private int model;

	private Controller() {
	}

	public static synchronized Controller getInstance(Context context) {
		if (instance == null) {
			instance = new Controller();
		}
		return instance;
	}

	public boolean init() {
		Log.i("Moga", "init");
		return true;
	}

	public void setListener(ControllerListener listener, Handler handler) {
		this.listener = listener;
		this.handler = handler;
	}

	public void onPause() {
		Log.i("Moga", "pause");
	}

	public void onResume() {
		Log.i("Moga", "resume");
	}

	public void exit() {
		Log.i("Moga", "exit");
		listener = null;
	}

	public int getState(int state) {
		return state == STATE_CURRENT_PRODUCT_VERSION ? model : state == STATE_CONNECTION ? connection : 0;
	}

	/** A controller of the given model (0 standard, 1 pro) connects. */
	public void connect(int model) {
		this.model = model;
		connection = 1;
		send(new StateEvent(1));
	}

	public void disconnect() {
		connection = 0;
		send(new StateEvent(0));
	}

	public void send(final Object event) {
		if (listener == null) {
			return;
		}
		final ControllerListener target = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (event instanceof KeyEvent) {
					target.onKeyEvent((KeyEvent) event);
				} else if (event instanceof MotionEvent) {
					target.onMotionEvent((MotionEvent) event);
				} else {
					target.onStateEvent((StateEvent) event);
				}
			}
		});
	}
}
