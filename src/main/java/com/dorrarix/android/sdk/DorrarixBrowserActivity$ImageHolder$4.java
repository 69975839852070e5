/*
 * Callback that appends a downloaded, non-null bitmap to the holder's bitmaps list and then
 * signals the activity's handler with message 0, even when no bitmap arrived.
 */
package com.dorrarix.android.sdk;

import android.os.Message;

final class DorrarixBrowserActivity$ImageHolder$4 extends ImageDownloader.ResultHandler {
	final DorrarixBrowserActivity.ImageHolder owner;
	
	DorrarixBrowserActivity$ImageHolder$4(DorrarixBrowserActivity.ImageHolder owner) {
		this.owner = owner;
	}

		@Override
		public final void handleMessage(Message msg) {
			if (this.bitmap != null) {
				this.owner.bitmaps.add(this.bitmap);
			}
			this.owner.activity.handler.sendEmptyMessage(0);
		}
}
