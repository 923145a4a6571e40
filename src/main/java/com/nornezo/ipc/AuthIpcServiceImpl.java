/*
 * A bound service that returns a new AuthIpcBinder, built with this service, from onBind.
 */
package com.nornezo.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AuthIpcServiceImpl extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return new AuthIpcBinder(this);
	}
}
