/*
 * Every broadcast received starts RegisterService without extras, whatever the intent carries.
 */
package com.nornezo.tvplayersdk.register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收广播，启动注册服务
 *
 */
public class RegisterReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {
		RegisterService.start(context, null);
	}

}
