/*
 * Bound to the main looper, so each retry's checkAndRegister runs on the main thread; messages
 * other than 3000 are ignored.
 */
package com.nornezo.tvplayersdk.register;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 3000: the retry of a register that could not be made or failed.
 */
class RegisterHandler extends Handler {
	private final RegisterService service;

	RegisterHandler(RegisterService service) {
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 3000) {
			service.checkAndRegister();
		}
	}
}
