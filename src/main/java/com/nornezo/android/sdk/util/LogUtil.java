/*
 * Gates debug and info lines on one static flag, while error lines always go to LogManager.
 */
package com.nornezo.android.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.nornezo.android.sdk.dto.Constant;
import com.nornezo.module.log.LogManager;

/**
 * The SDK's log: its lines go to the shared LogManager while debugging is on (Constant.debug, or the host
 * application's debuggable flag once isApplicationDebug has looked).
 */
public class LogUtil {
	/**
	 * Starts from Constant.debug; isApplicationDebug may turn it on, and destroy puts it back.
	 */
	private static boolean debug = Constant.debug;

	public static void isApplicationDebug(Context context, boolean defaultDebug) {
		try {
			// Either the host's debuggable flag or defaultDebug turns logging on; if reading the
			// flags fails, only defaultDebug decides.
			debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 || defaultDebug;
		} catch (Exception e) {
			debug = defaultDebug;
		}
	}

	public static void d(String tag, String msg) {
		if (debug) LogManager.debug(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (debug) LogManager.info(tag, msg);
	}

	public static void e(String tag, String msg) {
		LogManager.error(tag, msg);
	}

	public static void e(String tag, String msg, Throwable e) {
		// The throwable goes in as text: the message, a newline, then its stack trace.
		LogManager.error(tag, msg + "\n" + Log.getStackTraceString(e));
	}

	public static void destroy() {
		debug = Constant.debug;
	}
}
