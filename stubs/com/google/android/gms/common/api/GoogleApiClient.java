/*
 * Stand-in for Google Play services' client (not served here). connect signs the player in on the
 * in-process Play Games stand-in (GamesServer) and reports on the main thread, as the real client
 * does; when GamesServer.failNextConnect() was set, the connect fails with a resolvable result.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.GamesServer;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final Context context;
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
			callbacks.add(listener);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			failedListeners.add(listener);
			return this;
		}

		/**
		 * The API is dropped here, as is a scope below, so any call works once connected; the real
		 * client rejects a call of an API it was not built with.
		 */
		public Builder addApi(Api api) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	private final Builder setup;
	private boolean connected;
	private boolean connecting;

	private GoogleApiClient(Builder setup) {
		this.setup = setup;
	}

	public boolean isConnected() {
		return connected;
	}

	public void connect() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				connecting = false;
				ConnectionResult failure = GamesServer.signIn(setup.context);
				if (failure != null) {
					for (OnConnectionFailedListener l : setup.failedListeners) {
						l.onConnectionFailed(failure);
					}
					return;
				}
				connected = true;
				for (ConnectionCallbacks c : setup.callbacks) {
					c.onConnected(null);
				}
			}
		});
	}

	public void disconnect() {
		connected = false;
	}

	/** Every call of the games APIs needs a connected client, as with the real one. */
	public void checkConnected() {
		if (!connected) {
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
	}
}
