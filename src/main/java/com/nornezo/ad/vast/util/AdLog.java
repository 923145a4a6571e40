/*
 * Forwards ad-library messages to android.util.Log. The several names per level (debug and log for
 * d, info for i, error and logError for e) all end in the same call.
 */
package com.nornezo.ad.vast.util;

import android.util.Log;

/**
 * The ad library's log: every level goes to android.util.Log under the caller's tag.
 */
public class AdLog {

	public static void d(String tag, String msg) {
		// String.valueOf writes a null message as the text null.
		Log.d(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		d(tag, msg);
	}

	public static void log(String tag, String msg) {
		d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		i(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		e(tag, msg);
	}

	public static void logError(String tag, String msg) {
		e(tag, msg);
	}

	public static void error(String tag, String msg, Throwable tr) {
		// The Throwable's stack trace is logged after the message.
		Log.e(tag, String.valueOf(msg), tr);
	}

	public static void logError(String tag, String msg, Throwable tr) {
		error(tag, msg, tr);
	}
}
