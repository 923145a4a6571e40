/*
 * currentTimes counts from 1; returning true from onReconnect stops the client, and onStop comes
 * only from stopComet.
 */
package com.kyleduo.icomet;

/**
 * The connection's life: connected, failed, cut off, stopped, and each reconnect try (return true to give
 * up) and its success.
 */
public interface IConnCallback {
	void onSuccess();

	void onFail(String reason);

	void onDisconnect();

	void onStop();

	boolean onReconnect(int currentTimes);

	void onReconnectSuccess(int currentTimes);
}
