/*
 * Restarts KernelService whenever the device finishes booting, the user unlocks the screen, or
 * KernelService broadcasts its own destroy action, recording which of these triggered it in
 * Constant.lastStatus.
 */
package com.nornezo.android.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nornezo.android.sdk.dto.Constant;
import com.nornezo.android.sdk.util.LogUtil;

public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
			Constant.lastStatus = "open";
			LogUtil.i(KernelService.tag,"手机开机了....");
		} else if ("android.intent.action.USER_PRESENT".equals(intent.getAction())) {
			Constant.lastStatus = "huanxing";
			LogUtil.i(KernelService.tag,"用户唤起机器....");
		} else if(intent.getAction().equals(KernelService.intent_filter_action)){
			Constant.lastStatus = "bekill";
			LogUtil.i(KernelService.tag,"KernelService停掉了....");
		}
		// Runs for every delivered action, including ones that match no branch, which leave
		// lastStatus unchanged.
		startService(context);
    }

	public static void startService(Context context){
		Context ctx = context.getApplicationContext();
     	Intent intent = new Intent(ctx, KernelService.class);
     	context.startService(intent);
	}
}
