/*
 * An eagerly created singleton. Its register passes the listener straight to
 * AuthManager.deviceRegister, so the result arrives through AuthListener as that call reports it.
 */
package com.nornezo.api;

import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthManager;

/**
 * The player SDK's requests to the platform: register signs the device in with the UPM server through AuthManager
 * (code 0 when registered).
 */
public class RequestManager {
	private static final RequestManager instance = new RequestManager();

	public static RequestManager getInstance() {
		return instance;
	}

	public void register(AuthListener listener) {
		AuthManager.getInstance().deviceRegister(listener);
	}
}
