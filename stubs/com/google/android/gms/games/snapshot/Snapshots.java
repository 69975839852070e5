/*
 * Stand-in for Google Play services (not served here): saved games on the GamesServer stand-in.
 * Opening a missing snapshot without create answers 4000; while another device's save conflicts,
 * opening answers 4004 with the conflict's id, this device's copy and the other one. A snapshot
 * stays open until it is committed, resolved or discarded.
 */
package com.google.android.gms.games.snapshot;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesServer;

public final class Snapshots {
	public static final int STATUS_SNAPSHOT_NOT_FOUND = 4000;
	public static final int STATUS_SNAPSHOT_CONFLICT = 4004;
	public static final int STATUS_SNAPSHOT_CONFLICT_MISSING = 4006;

	public interface OpenSnapshotResult extends Result {
		String getConflictId();
		Snapshot getSnapshot();
		Snapshot getConflictingSnapshot();
	}

	public interface CommitSnapshotResult extends Result {
	}

	private static PendingResult<OpenSnapshotResult> opened(int status, Snapshot snapshot) {
		return opened(status, snapshot, null, null);
	}

	private static PendingResult<OpenSnapshotResult> opened(final int status, final Snapshot snapshot,
			final String conflictId, final Snapshot conflicting) {
		return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult() {
			@Override
			public Status getStatus() {
				return new Status(status);
			}

			@Override
			public String getConflictId() {
				return conflictId;
			}

			@Override
			public Snapshot getSnapshot() {
				return snapshot;
			}

			@Override
			public Snapshot getConflictingSnapshot() {
				return conflicting;
			}
		});
	}

	public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfNotFound) {
		client.checkConnected();
		byte[] data = GamesServer.snapshot(name);
		String conflictId = GamesServer.conflictId(name);
		if (data == null && conflictId == null && !createIfNotFound) {
			return opened(STATUS_SNAPSHOT_NOT_FOUND, null);
		}
		GamesServer.opened();
		if (conflictId != null) {
			return opened(STATUS_SNAPSHOT_CONFLICT, snapshot(name, data), conflictId,
					snapshot(name, GamesServer.conflictingData(name)));
		}
		return opened(0, snapshot(name, data));
	}

	private static Snapshot snapshot(String name, byte[] data) {
		return new Snapshot(new SnapshotMetadata(name), new SnapshotContents(data == null ? new byte[0] : data));
	}

	/**
	 * Always null here, whatever the extras hold; the real method gives the metadata that the
	 * saved games screen picked.
	 */
	public SnapshotMetadata getSnapshotFromBundle(Bundle extras) {
		return null;
	}

	/** Commits snapshot as the resolution and closes it; 4006 when the conflict isn't open. */
	public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
		client.checkConnected();
		GamesServer.closed();
		boolean resolved = GamesServer.resolve(conflictId, snapshot.getMetadata().getUniqueName(), contents(snapshot));
		return opened(resolved ? 0 : STATUS_SNAPSHOT_CONFLICT_MISSING, resolved ? snapshot : null);
	}

	public void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
		client.checkConnected();
		GamesServer.closed();
	}

	public PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
		commit(client, snapshot, change);
		// The status is always 0, because a commit never fails in this stub.
		return new PendingResult<CommitSnapshotResult>(new CommitSnapshotResult() {
			@Override
			public Status getStatus() {
				return new Status(0);
			}
		});
	}

	private static void commit(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
		client.checkConnected();
		GamesServer.closed();
		GamesServer.commit(snapshot.getMetadata().getUniqueName(), contents(snapshot),
				change == null ? null : change.description,
				change == null || change.coverImage == null ? 0 : change.coverImage.getWidth());
	}

	private static byte[] contents(Snapshot snapshot) {
		try {
			return snapshot.getSnapshotContents().readFully();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
