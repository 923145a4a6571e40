/*
 * Sends the message to AdLog.d, so it appears at debug level under the tag.
 */
package com.nornezo.ad.vast.util;

/**
 * Debug print of the statistics reporters.
 */
public class DebugLog {

	public static void print(String tag, String msg) {
		AdLog.d(tag, msg);
	}
}
