/* Stand-in for Google Play services' older AppState API (not served here): slots on GamesServer. */
package com.google.android.gms.appstate;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesServer;

public final class AppStateManager {
	public static final Api API = new Api("AppStateManager.API");
	public static final Scope SCOPE_APP_STATE = new Scope("https://www.googleapis.com/auth/appstate");
	public static final int STATUS_STATE_KEY_NOT_FOUND = 2002;

	public interface StateLoadedResult {
		byte[] getLocalData();
	}

	public interface StateResult extends Result {
		StateLoadedResult getLoadedResult();
	}

	private AppStateManager() {
	}

	public static PendingResult<StateResult> load(GoogleApiClient client, int stateKey) {
		client.checkConnected();
		final byte[] data = GamesServer.appState(stateKey);
		return new PendingResult<StateResult>(new StateResult() {
			@Override
			public Status getStatus() {
				// Only two codes come back here: 2002 when GamesServer holds no data for the key,
				// otherwise 0. The real service also reports other failures.
				return new Status(data == null ? STATUS_STATE_KEY_NOT_FOUND : 0);
			}

			@Override
			public StateLoadedResult getLoadedResult() {
				return new StateLoadedResult() {
					@Override
					public byte[] getLocalData() {
						return data;
					}
				};
			}
		});
	}
}
