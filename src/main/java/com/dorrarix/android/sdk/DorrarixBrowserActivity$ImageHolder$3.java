/*
 * When a downloaded bitmap is present, sizes the holder's fittedImageView to the bitmap's width
 * and height passed through the activity's dp method, then shows the bitmap with FIT_CENTER.
 * Either way it then signals the activity's handler with message 0.
 */
package com.dorrarix.android.sdk;

import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;

final class DorrarixBrowserActivity$ImageHolder$3 extends ImageDownloader.ResultHandler {
	final DorrarixBrowserActivity.ImageHolder owner;
	
	DorrarixBrowserActivity$ImageHolder$3(DorrarixBrowserActivity.ImageHolder owner) {
		this.owner = owner;
	}

		@Override
		public final void handleMessage(Message msg) {
			if (this.bitmap != null) {
				int w = this.bitmap.getWidth();
				int h = this.bitmap.getHeight();
				int w2 = this.owner.activity.dp(w);
				int h2 = this.owner.activity.dp(h);
				
				this.owner.fittedImageView.setLayoutParams(new LinearLayout.LayoutParams(w2, h2));
				this.owner.fittedImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				this.owner.fittedImageView.setImageBitmap(this.bitmap);
			}
			this.owner.activity.handler.sendEmptyMessage(0);
		}
}
