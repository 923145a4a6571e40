/*
 * Keeps LocaleServerService alive. sendUpdateBroadcastRepeat sets a repeating RTC alarm that
 * delivers this receiver every 5000 ms. Each delivery scans the running services and starts
 * LocaleServerService when no entry with a nonzero pid matches its class name.
 * cancelUpdateBroadcast kills that service's process and cancels the alarm with an equal
 * PendingIntent. The static serviceRunning flag is only scratch state: a scan sets it, and it is
 * reset to false at the end of each check.
 */
package com.cybenia.vod.security;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ServiceGuardReciver extends BroadcastReceiver {
	static boolean serviceRunning = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager == null) {
			return;
		}

		for (RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			// A pid of 0 marks a service record with no running process, so that entry counts as
			// stopped.
			if (0 != service.pid) {
				if ("com.cybenia.vod.security.LocaleServerService"
						.equals(service.service.getClassName())) {
					serviceRunning = true;
					break;
				}
			}
		}
		if (!serviceRunning) {
			Log.d("p2pguard", "重启LocaleServer进程");
			Intent i = new Intent(context, LocaleServerService.class);
			context.startService(i);
		}

		// Reset here so the next alarm delivery or checkAndRestartLocaleServer call starts from
		// false.
		serviceRunning = false;
	}

	public ServiceGuardReciver() {
		super();
	}

	/**
	 * 通过判断LocaleServerService这个类名的PID是否存在从而确定服务是否在运行，
	 */
	public static void checkAndRestartLocaleServer(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager == null) {
			return;
		}

		for (RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (0 != service.pid) {
				if ("com.cybenia.vod.security.LocaleServerService"
						.equals(service.service.getClassName())) {
					serviceRunning = true;
					Log.d("p2pguard", "LocaleServerService is Running  pid  "
							+ service.pid);
					break;
				}
			}
		}
		if (!serviceRunning) {
			Log.d("p2pguard", "isServiceRunning ");
			// 判断为服务已经被停止掉了
			Intent i = new Intent(context, LocaleServerService.class);
			context.startService(i);
		}

		serviceRunning = false;

	}

	public static void stopService( Context context){
		Intent i = new Intent(context, LocaleServerService.class);
		context.stopService(i);
	}

	// 重复发广播
	public static void sendUpdateBroadcastRepeat(Context context) {
		Intent alarmIntent = new Intent(context, ServiceGuardReciver.class);
		// Request code 0 and the same explicit intent let cancelUpdateBroadcast build an equal
		// PendingIntent, which AlarmManager.cancel needs in order to match this alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				alarmIntent, 0);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// RTC alarms follow wall-clock time and do not wake the device, so the checks pause while
		// it sleeps.
		am.setRepeating(AlarmManager.RTC, System.currentTimeMillis(),
				5000, pendingIntent);
	}

	// 取消重复发广播
	public static void cancelUpdateBroadcast(Context context) {
		if (context != null) {
			killLocaleServer(context);

			Intent alarmIntent = new Intent(context,
					ServiceGuardReciver.class);
			PendingIntent pi = PendingIntent
					.getBroadcast(context, 0, alarmIntent, 0);
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			am.cancel(pi);

		}
	}

	public static void killLocaleServer(Context context) {
		if (context == null) {
			return;
		}
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager == null) {
			return;
		}

		for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (0 != service.pid && "com.cybenia.vod.security.LocaleServerService".equals(service.service.getClassName())) {
				Log.d("p2pguard", "android.os.Process.killProcess  "
						+ service.pid);
				// Only the first matching process is killed before returning; killProcess can end
				// only processes that share this app's uid.
				android.os.Process.killProcess(service.pid);
				return;
			}
		}
		return;
	}

	/**
	 * Finds this process's name by matching its own pid against the running app processes, and
	 * returns null when none matches.
	 */
	public static String getCurProcessName(Context ctx) {
		int pid = android.os.Process.myPid();

		ActivityManager activityManager = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
				.getRunningAppProcesses()) {

			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

}
