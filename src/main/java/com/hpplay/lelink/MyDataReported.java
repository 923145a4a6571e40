/*
 * Every public method flattens its arguments into name/value pairs and hands them to report().
 * report() builds the full query on the caller's thread and sends it on one background thread.
 * Because that thread is single, reports go out one at a time in the order they were made, and a
 * slow request holds back the ones after it.
 */
package com.hpplay.lelink;

import android.content.Context;

import com.hpplay.common.utils.LeLog;
import com.hpplay.util.HttpUtil;
import com.hpplay.util.SDKUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's statistics: each event is sent in the background to the statistics host
 * (SDKUrl.REPORT_URL) as a query of its fields. A failed report is only logged.
 */
public class MyDataReported {
	private static final String TAG = "MyDataReported";
	/**
	 * Created with the class, so getInstance needs no lock and always returns the same object.
	 */
	private static final MyDataReported instance = new MyDataReported();
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

	public static MyDataReported getInstance() {
		return instance;
	}

	/** One step of a sender's session (connect, play, stop...). */
	public void SessionEvent(Context context, String sessionId, String event, String extra, String mac, String data) {
		report("session", "sid", sessionId, "event", event, "extra", extra, "mac", mac, "data", data);
	}

	/** A play of one kind (lelink, Mirror...) with its length in seconds and the client's info. */
	public void Event(Context context, String type, String action, String url, String mac, String name, long duration,
			int token, int fps, String model, int width, int height, int delay, int bitrate, String clientInfo) {
		report("event", "type", type, "action", action, "url", url, "mac", mac, "name", name, "duration",
				String.valueOf(duration), "token", String.valueOf(token), "fps", String.valueOf(fps), "model", model,
				"w", String.valueOf(width), "h", String.valueOf(height), "delay", String.valueOf(delay), "bitrate",
				String.valueOf(bitrate), "client", clientInfo);
	}

	/** An ad shown, skipped or failed before a pushed video. */
	public void AdEvent(Context context, String adId, int action, int length, int state, String type, String url,
			int result, int played, String source) {
		report("ad", "id", adId, "action", String.valueOf(action), "length", String.valueOf(length), "state",
				String.valueOf(state), "type", type, "url", url, "result", String.valueOf(result), "played",
				String.valueOf(played), "source", source);
	}

	/** A user action or a service restart. */
	public void onActionEvent(String action, String info, String extra) {
		report("action", "action", action, "info", info, "extra", extra);
	}

	/** A video pushed from the cloud (QR or account push). */
	public void pushVideoEvent(String type, String action, String token, String url, String userName, String userId,
			String duration, String result) {
		report("push", "type", type, "action", action, "token", token, "url", url, "user", userName, "uid", userId,
				"duration", duration, "result", result);
	}

	/**
	 * pairs alternates name and value, and a trailing name with no value is dropped because the
	 * loop needs i + 1 in range. Names and kind are appended as they are; only values are encoded.
	 * Example: report("action", "action", "x", "info", null, "extra", "a b") yields REPORT_URL
	 * followed by kind=action&action=x&info=&extra=a+b.
	 */
	private void report(String kind, String... pairs) {
		final StringBuilder url = new StringBuilder(SDKUrl.REPORT_URL).append("kind=").append(kind);
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			url.append('&').append(pairs[i]).append('=').append(encode(pairs[i + 1]));
		}
		// The URL is complete before the task is queued, so later changes to the callers' values
		// do not alter a report already made.
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				LeLog.d(TAG, url.toString());
				HttpUtil.doGet(url.toString(), "");
			}
		});
	}

	private static String encode(String value) {
		try {
			// URLEncoder turns spaces into "+" and other reserved characters into %XX; null
			// becomes an empty value. The catch cannot trigger, because UTF-8 is always supported.
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
