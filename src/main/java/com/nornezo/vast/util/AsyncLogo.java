/*
 * An AsyncTask: onImageStart fires on the main thread, the first URL is fetched in the background
 * and fully buffered, and then exactly one of ImageLoaded, onImageFailed or onImageCancelled is
 * called on the main thread.
 */
package com.nornezo.vast.util;

import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the boot ad's picture in the background; the listener gets its bytes as a stream on the main thread.
 */
public class AsyncLogo extends AsyncTask<String, Void, InputStream> {
	/**
	 * Applied separately to connecting and to reading, 15 seconds each.
	 */
	private static final int TIMEOUT = 15 * 1000;
	private final AsyncLogoListener listener;

	public AsyncLogo(AsyncLogoListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		listener.onImageStart();
	}

	@Override
	protected InputStream doInBackground(String... urls) {
		HttpURLConnection conn = null;
		try {
			// Only urls[0] is used; further arguments are ignored.
			conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Any status other than 200 counts as a failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			// The bytes are held in memory, so the returned stream stays readable after the
			// connection is closed in finally.
			return new ByteArrayInputStream(out.toByteArray());
		} catch (Exception e) {
			// Any error, such as a bad URL or a timeout, ends as null and so as onImageFailed.
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	@Override
	protected void onPostExecute(InputStream result) {
		if (result == null) {
			listener.onImageFailed();
		} else {
			listener.ImageLoaded(result);
		}
	}

	@Override
	protected void onCancelled() {
		listener.onImageCancelled();
	}
}
