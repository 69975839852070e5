/* Stand-in for Google Play services (not served here): which saved game a snapshot is. */
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadata {
	private final String uniqueName;

	public SnapshotMetadata(String uniqueName) {
		this.uniqueName = uniqueName;
	}

	public String getUniqueName() {
		return uniqueName;
	}
}
