/*
 * Contract of the billing controller that ActivityDelegate forwards lifecycle, readiness, purchase
 * and activity-result calls to.
 */
package com.belnevik.ttrbase;

import android.content.Intent;

public interface GameCallbacks
{
	void onResume();
	void onDestroy();
	boolean isReady();
	void onStart();
	void onPause();
	void onPurchased( int code );
	void onActivityResult( int requestCode, int resultCode, Intent data );
}
