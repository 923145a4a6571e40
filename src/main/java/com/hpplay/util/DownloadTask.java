/*
 * Streams one HTTP url into a local file on whichever thread calls run(), reporting each chunk,
 * the finish and any failure to one optional listener; MultiDownLoadTask calls run() directly on
 * its worker thread.
 */
package com.hpplay.util;

import com.hpplay.common.utils.LeLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one url to a file on the thread that runs it. The listener hears the progress (tag 0), the
 * end (tag 1) and a failure (tag 2, the partial file is removed).
 */
public class DownloadTask implements Runnable {
	private static final String TAG = "DownloadTask";

	public interface DownloadListener {
		void onDownLoad(int progress, long completeSize, long totalSize, int tag);
	}

	private final String mUrl;
	private final String mPath;
	private DownloadListener mListener;

	public DownloadTask(String url, String path) {
		mUrl = url;
		mPath = path;
	}

	public void setDownloadListener(DownloadListener listener) {
		mListener = listener;
	}

	@Override
	public void run() {
		File file = new File(mPath);
		long done = 0;
		// Stays -1 when the server sends no length or the request fails before the headers arrive,
		// so failure reports can carry -1.
		long total = -1;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any status but 200 takes the same failure path as a network error.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + conn.getResponseCode() + " for " + mUrl);
			}
			total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				// Percent uses long arithmetic, e.g. 4096 of 16384 bytes gives 25; with no known
				// length it stays 0.
				notify(total > 0 ? (int) (done * 100 / total) : 0, done, total, 0);
			}
			out.close();
			in.close();
			// When no length was given, the bytes actually read are reported as the total.
			notify(100, done, total > 0 ? total : done, 1);
		} catch (Exception e) {
			LeLog.w(TAG, e);
			file.delete();
			notify(0, done, total, 2);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void notify(int progress, long done, long total, int tag) {
		if (mListener != null) {
			mListener.onDownLoad(progress, done, total, tag);
		}
	}
}
