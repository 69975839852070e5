/*
 * Connection contract for a game service client: state queries, connect and disconnect, progress,
 * and popup placement.
 */
package com.belnevik.gameservices;

public interface GameClient {

	GameDelegate getDelegate();

	boolean isBusy();

	boolean isConnecting();

	boolean isConnected();

	void connect();

	void disconnect();

	float getProgress();

	void setPopupGravity(int gravity);

}
