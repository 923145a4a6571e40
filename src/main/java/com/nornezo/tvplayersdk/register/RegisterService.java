/*
 * Started service that registers through RequestManager once the network is available. On creation
 * it checks connectivity and either sends the register request with a RegisterCallback holding
 * this service, or posts message 3000 to a RegisterHandler after a ten-second delay. Binding is
 * refused, and start builds the explicit intent with optional extras.
 */
package com.nornezo.tvplayersdk.register;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import sta.util.NetworkChecker;

/**
 * 注册服务
 *
 */
public class RegisterService extends Service {
	private static final String className = RegisterService.class
			.getSimpleName();

	/**
	 * 10,000 ms between network checks.
	 */
	final int retryDelay = 1000 * 10;

	int initialized = 1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// onCreate runs once per service instance, so starting an already running service does not
		// trigger another check.
		checkAndRegister();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	final void checkAndRegister() {
		if (NetworkChecker.isNetworkAvailable(getApplicationContext())) {
			com.nornezo.api.RequestManager.getInstance().register(new RegisterCallback(this));
		} else {
			// retry later via the handler
			handler.sendEmptyMessageDelayed(3000, retryDelay);
		}
	}

	/**
	 * Field initializers run at construction, before onCreate, so the handler exists when
	 * checkAndRegister first uses it.
	 */
	Handler handler = new RegisterHandler(this);

	public static void start(final Context context, final Bundle extras) {
		Intent intent = new Intent(context, RegisterService.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.startService(intent);
	}
}
