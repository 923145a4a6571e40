/*
 * Receives a register result: code 0 stops the service, and any other code posts message 3000 on
 * the service's handler after retryDelay, which RegisterHandler turns into another
 * checkAndRegister.
 */
package com.nornezo.tvplayersdk.register;

import com.nornezo.authsdk.AuthListener;

/**
 * The end of a register request: done, the service stops; failed, it tries again after its retry delay.
 */
class RegisterCallback implements AuthListener {
	private final RegisterService service;

	RegisterCallback(RegisterService service) {
		this.service = service;
	}

	@Override
	public void result(int code, String message, Object data) {
		if (code == 0) {
			service.stopSelf();
		} else {
			service.handler.sendEmptyMessageDelayed(3000, service.retryDelay);
		}
	}
}
