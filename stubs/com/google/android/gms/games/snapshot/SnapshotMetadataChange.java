/* Stand-in for Google Play services (not served here): what a commit changes besides the data. */
package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

public final class SnapshotMetadataChange {
	final String description;
	final Bitmap coverImage;

	private SnapshotMetadataChange(Builder b) {
		description = b.description;
		coverImage = b.coverImage;
	}

	public static final class Builder {
		private String description;
		private Bitmap coverImage;

		/**
		 * fromMetadata and setPlayedTimeMillis drop their argument here, so only the description
		 * and cover image reach the commit.
		 */
		public Builder fromMetadata(SnapshotMetadata metadata) {
			return this;
		}

		public Builder setCoverImage(Bitmap coverImage) {
			this.coverImage = coverImage;
			return this;
		}

		public Builder setDescription(String description) {
			this.description = description;
			return this;
		}

		public Builder setPlayedTimeMillis(long playedTimeMillis) {
			return this;
		}

		public SnapshotMetadataChange build() {
			return new SnapshotMetadataChange(this);
		}
	}
}
