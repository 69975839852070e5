/*
 * Replacement for BaseGameUtils, the sign-in helper of Google's Play Games samples (not served
 * here): it starts a connection failure's resolution, or tells the player that signing in failed.
 */
package com.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public final class BaseGameUtils {

	private BaseGameUtils() {
	}

	/** True when a resolution was started; its result comes back with requestCode. */
	public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
			int requestCode, int fallbackErrorMessage) {
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(activity, requestCode);
				return true;
			} catch (IntentSender.SendIntentException e) {
				client.connect();
				return false;
			}
		}
		// Without a resolution this always shows fallbackErrorMessage; the samples' helper first
		// tries Play services' own error dialog for the result's code.
		showAlert(activity, activity.getString(fallbackErrorMessage));
		return false;
	}

	public static void showActivityResultError(Activity activity, int requestCode, int actResp, int errorDescription) {
		showAlert(activity, activity.getString(errorDescription));
	}

	private static void showAlert(Activity activity, String message) {
		new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).create().show();
	}
}
