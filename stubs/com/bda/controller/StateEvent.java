/* Stand-in for the MOGA controller SDK (a device): the connection state, 0 off, 1 on, 2 connecting. */
package com.bda.controller;

public final class StateEvent {
	private final int state;

	public StateEvent(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public int describeContents() {
		return 0;
	}
}
