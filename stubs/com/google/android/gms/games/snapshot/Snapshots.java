/*
 * Stand-in for Google Play services (not served here): saved games on the GamesServer stand-in.
 * With one device there are no conflicts: opening a missing snapshot without create answers 4000.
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

	public interface OpenSnapshotResult extends Result {
		String getConflictId();
		Snapshot getSnapshot();
		Snapshot getConflictingSnapshot();
	}

	public interface CommitSnapshotResult extends Result {
	}

	private static PendingResult<OpenSnapshotResult> opened(final int status, final Snapshot snapshot) {
		return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult() {
			@Override
			public Status getStatus() {
				return new Status(status);
			}

			@Override
			public String getConflictId() {
				return null;
			}

			@Override
			public Snapshot getSnapshot() {
				return snapshot;
			}

			@Override
			public Snapshot getConflictingSnapshot() {
				return null;
			}
		});
	}

	public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfNotFound) {
		client.checkConnected();
		byte[] data = GamesServer.snapshot(name);
		if (data == null && !createIfNotFound) {
			return opened(STATUS_SNAPSHOT_NOT_FOUND, null);
		}
		return opened(0, new Snapshot(new SnapshotMetadata(name), new SnapshotContents(data == null ? new byte[0] : data)));
	}

	public SnapshotMetadata getSnapshotFromBundle(Bundle extras) {
		return null;
	}

	public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
		commit(client, snapshot, null);
		return opened(0, snapshot);
	}

	public PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
		commit(client, snapshot, change);
		return new PendingResult<CommitSnapshotResult>(new CommitSnapshotResult() {
			@Override
			public Status getStatus() {
				return new Status(0);
			}
		});
	}

	private static void commit(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
		client.checkConnected();
		try {
			GamesServer.commit(snapshot.getMetadata().getUniqueName(), snapshot.getSnapshotContents().readFully(),
					change == null ? null : change.description,
					change == null || change.coverImage == null ? 0 : change.coverImage.getWidth());
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
