/* Stand-in for Google Play services (not served here): the bytes of an open snapshot. */
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public final class SnapshotContents {
	private byte[] data;

	public SnapshotContents(byte[] data) {
		this.data = data;
	}

	public byte[] readFully() throws IOException {
		return data.clone();
	}

	/**
	 * Never fails here, unlike the real one.
	 */
	public boolean writeBytes(byte[] content) {
		data = content.clone();
		return true;
	}
}
