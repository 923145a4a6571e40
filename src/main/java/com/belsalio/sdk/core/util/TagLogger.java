/*
 * Writes debug-level log lines under one tag; a null message is logged as "null".
 */
package com.belsalio.sdk.core.util;

import android.util.Log;

/**
 * A log with a fixed tag.
 */
public class TagLogger {
	private final String tag;

	public TagLogger(String tag) {
		this.tag = tag;
	}

	public void log(String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
