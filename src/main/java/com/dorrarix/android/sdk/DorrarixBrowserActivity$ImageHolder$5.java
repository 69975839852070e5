/*
 * Callback that ignores any downloaded bitmap and only sends empty message 0 to the activity's
 * handler, so completion is signalled without touching the holder's views.
 */
package com.dorrarix.android.sdk;

import android.os.Message;

final class DorrarixBrowserActivity$ImageHolder$5 extends ImageDownloader.ResultHandler {
	final DorrarixBrowserActivity.ImageHolder owner;
	
	DorrarixBrowserActivity$ImageHolder$5(DorrarixBrowserActivity.ImageHolder owner) {
		this.owner = owner;
	}

	@Override
		public final void handleMessage(Message msg) {
			this.owner.activity.handler.sendEmptyMessage(0);
		}
}
