/* Stand-in for Google Play services (not served here): the achievements that a load returned. */
package com.google.android.gms.games.achievement;

import java.util.List;

public final class AchievementBuffer {
	private final List<Achievement> items;

	public AchievementBuffer(List<Achievement> items) {
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Achievement get(int position) {
		return items.get(position);
	}

	/**
	 * Does nothing in this stub, while the real buffer frees its data.
	 */
	public void release() {
	}
}
