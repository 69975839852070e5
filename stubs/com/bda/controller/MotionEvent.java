/* Stand-in for the MOGA controller SDK (a device): the sticks' positions. */
package com.bda.controller;

public final class MotionEvent {
	public static final int AXIS_X = 0;
	public static final int AXIS_Y = 1;
	public static final int AXIS_Z = 11;
	public static final int AXIS_RZ = 14;

	private final float x;
	private final float y;
	private final float z;
	private final float rz;

	public MotionEvent(float x, float y, float z, float rz) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.rz = rz;
	}

	public float getAxisValue(int axis) {
		switch (axis) {
		case AXIS_X:
			return x;
		case AXIS_Y:
			return y;
		case AXIS_Z:
			return z;
		case AXIS_RZ:
			return rz;
		default:
			return 0;
		}
	}
}
