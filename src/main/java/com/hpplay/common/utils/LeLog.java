/*
 * Static wrappers over android.util.Log that keep the caller's tag; the private constructor
 * prevents instances.
 */
package com.hpplay.common.utils;

import android.util.Log;

/**
 * The casting SDK's log: every class of the SDK writes through it with its own tag.
 */
public class LeLog {

	private LeLog() {
	}

	public static void d(String tag, String msg) {
		// String.valueOf turns a null message into "null" before it reaches Log.
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void w(String tag, Throwable tr) {
		Log.w(tag, tr);
	}

	public static void w(String tag, String msg, Throwable tr) {
		Log.w(tag, String.valueOf(msg), tr);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
