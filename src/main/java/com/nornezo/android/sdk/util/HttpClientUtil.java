/*
 * Makes one blocking HttpURLConnection request. Parameters become a URL-encoded form, which goes
 * into the query string for GET or into the body for POST; an explicit body takes precedence over
 * the form. The whole response is read and decoded with the same charset as the request.
 */
package com.nornezo.android.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The SDK's HTTP client: one request, its answer as text.
 */
public class HttpClientUtil {
	public enum Method {
		GET, POST
	}

	/**
	 * Milliseconds, applied both to connecting and to each read.
	 */
	private static final int TIMEOUT = 15 * 1000;

	/**
	 * Sends body (or, without one, the form of params) to url and answers the response's text; a status other than
	 * 200 is an exception. headers and charset may be null (UTF-8).
	 */
	public static String sendData(Method method, String url, Map<String, String> params, String body,
			Map<String, String> headers, String charset) throws Exception {
		String encoding = charset == null ? "UTF-8" : charset;
		String form = null;
		if (params != null && !params.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) sb.append('&');
				// Keys and values are encoded with the request charset and a null value becomes an
				// empty string, so {a:"x y", b:null} gives "a=x+y&b=".
				sb.append(URLEncoder.encode(e.getKey(), encoding)).append('=')
						.append(URLEncoder.encode(Util.NUllToString(e.getValue()), encoding));
			}
			form = sb.toString();
		}
		if (method == Method.GET && form != null) {
			url += (url.contains("?") ? "&" : "?") + form;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method.name());
			if (headers != null) {
				for (Map.Entry<String, String> e : headers.entrySet()) {
					conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
			String data = body != null ? body : (method == Method.POST ? form : null);
			if (data != null) {
				conn.setDoOutput(true);
				// A Content-Type passed in headers is kept; otherwise it is JSON for an explicit
				// body and form encoding for params.
				if (conn.getRequestProperty("Content-Type") == null) {
					conn.setRequestProperty("Content-Type", (body != null ? "application/json" : "application/x-www-form-urlencoded") + "; charset=" + encoding);
				}
				OutputStream out = conn.getOutputStream();
				out.write(data.getBytes(encoding));
				out.close();
			}
			int status = conn.getResponseCode();
			// Any other status, such as 201 or 404, throws with the status and URL, and the
			// response body is not read.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + status + ": " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toString(encoding);
		} finally {
			// Runs on both success and exception and releases the connection.
			conn.disconnect();
		}
	}
}
