/*
 * Forwards info and error messages with their tag unchanged; no other levels are offered.
 */
package com.hpplay.happyplay;

import com.hpplay.common.utils.LeLog;

/**
 * The log of the cloud push service; it writes through LeLog.
 */
public class MiniLog {

	public static void i(String tag, String msg) {
		LeLog.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		LeLog.e(tag, msg);
	}
}
