/*
 * Single static GET helper that reads a whole response into memory as UTF-8 text and turns every
 * failure into an empty string.
 */
package com.hpplay.util;

import com.hpplay.common.utils.LeLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET for the SDK's small JSON requests.
 */
public class HttpUtil {
	private static final String TAG = "HttpUtil";

	/**
	 * The body of url as text, or "" when the request fails or answers other than 200. A non-empty
	 * cookie is sent as the Cookie header.
	 */
	public static String doGet(String url, String cookie) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (cookie != null && !cookie.isEmpty()) {
				conn.setRequestProperty("Cookie", cookie);
			}
			// Any other status returns "" without reading the body, so callers cannot tell it from
			// an empty reply.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			// Bytes are gathered first and decoded once, so a multi-byte character split across
			// two reads stays whole.
			return out.toString("UTF-8");
		} catch (Exception e) {
			LeLog.w(TAG, e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
