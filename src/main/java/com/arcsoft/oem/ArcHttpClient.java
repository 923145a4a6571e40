/*
 * Makes one GET with five-second timeouts and returns the status code, or -1 after logging a
 * failure; the connection is always disconnected.
 */
package com.arcsoft.oem;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the ad counting requests of the players: one GET, the answer is read and dropped.
 */
class ArcHttpClient {

	private static final String TAG = "ArcHttpClient";

	static int HttpRequest(String httpUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(httpUrl).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			int code = conn.getResponseCode();
			// For a status of 400 or more, getInputStream throws, so such an answer also returns
			// -1.
			conn.getInputStream().close();
			return code;
		} catch (Exception e) {
			Log.e(TAG, "HttpRequest " + httpUrl + " failed: " + e);
			return -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
