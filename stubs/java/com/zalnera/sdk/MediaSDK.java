/*
 * Stand-in for the P2P video engine's Java entry (com.zalnera.sdk.MediaSDK, over its native library), which
 * com.dalnolio.mac.PptvSDK starts and stops: the settings it is given are kept, the engine never runs, so start
 * answers not started (-1) and the P2P play address (127.0.0.1:9006) has nothing behind it.
 */
package com.zalnera.sdk;

public class MediaSDK {
	public static String logPath;
	public static String libPath;
	public static boolean logOn;
	public static int logLevel;

	public static long startP2PEngine(String customer, String version, String authCode) {
		return -1;
	}

	public static boolean stopP2PEngine() {
		return true;
	}
}
