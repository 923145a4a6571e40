/*
 * Answers one binder call. After checking the caller's interface token, it writes no-exception and
 * then an AuthParams built from AuthManager's current values for a fixed list of keys. The values
 * are read fresh on every call, so a client sees sign-in changes on its next call. Other codes go
 * to Binder's default handling.
 */
package com.nornezo.ipc;

import android.app.Service;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.nornezo.authsdk.AuthManager;

import java.util.HashMap;

/**
 * The binder that AuthIpcServiceImpl hands to a bound client: a call with GET_AUTH_PARAMS answers the device's
 * sign-in values (as AuthManager holds them) in one AuthParams.
 */
public class AuthIpcBinder extends Binder {
	public static final String DESCRIPTOR = "com.nornezo.ipc.AuthIpcBinder";
	public static final int GET_AUTH_PARAMS = FIRST_CALL_TRANSACTION;
	static final String[] KEYS = {"tvid", "deviceId", "userKey", "token", "siteId"};

	private final Service service;

	AuthIpcBinder(Service service) {
		this.service = service;
		// With a null owner, queryLocalInterface gives nothing, so even callers in the same
		// process go through onTransact.
		attachInterface(null, DESCRIPTOR);
	}

	HashMap<String, Object> authValues() {
		HashMap<String, Object> values = new HashMap<String, Object>();
		for (String key : KEYS) {
			String value = AuthManager.getInstance().getValue(key);
			// Keys with no value are left out of the map rather than stored as null.
			if (value != null) {
				values.put(key, value);
			}
		}
		return values;
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		if (code == GET_AUTH_PARAMS) {
			// Throws SecurityException if the caller wrote a different interface token.
			data.enforceInterface(DESCRIPTOR);
			reply.writeNoException();
			new AuthParams(authValues()).writeToParcel(reply, 0);
			return true;
		}
		return super.onTransact(code, data, reply, flags);
	}
}
