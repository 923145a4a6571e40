/*
 * Runs one long-poll subscription per process through the getInstance singleton. Call prepare
 * first: it stores the config, takes the channel from the allocator and sets the running flag that
 * every loop checks. connect() works on the caller's thread and can block there through the
 * one-second retry pauses. comet() moves polling onto a new thread, which updates the channel's
 * seq as messages arrive. stopComet() clears the flag and cuts the open connection from any
 * thread, which is why those two fields are volatile.
 */
package com.kyleduo.icomet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An icomet long-poll client. connect() reaches the server (retrying while IConnCallback.onReconnect
 * allows); comet() then polls http://host:port/url?cname=&seq=&token= on its own thread, one JSON message
 * a line: "data" carries content and moves seq on, "next_seq" sets seq, "noop" keeps the line open,
 * any other type is an error. A cut connection is told and reconnected.
 */
public class ICometClient {

	/**
	 * Milliseconds reconnect() waits before each socket check, so try n starts at least n seconds
	 * after the failure.
	 */
	private static final int RECONNECT_DELAY = 1000;
	private static ICometClient instance;

	private ICometConf mConf;
	private Channel mChannel;
	private volatile boolean mRunning;
	/**
	 * The request poll() has open, kept so that stopComet() can disconnect it and end a blocked
	 * readLine.
	 */
	private volatile HttpURLConnection mConnection;

	public static synchronized ICometClient getInstance() {
		if (instance == null) {
			instance = new ICometClient();
		}
		return instance;
	}

	/**
	 * Must run before connect() or comet(), because both read mConf and mChannel. Calling it again
	 * allocates a fresh channel, so seq starts over from the allocator's value.
	 */
	public void prepare(ICometConf conf) {
		mConf = conf;
		mChannel = conf.channelAllocator.allocate();
		mRunning = true;
	}

	/** Reaches the server; tells onSuccess, or onFail and then tries again as onReconnect allows. */
	public void connect() {
		if (reachable()) {
			mConf.iConnCallback.onSuccess();
			return;
		}
		mConf.iConnCallback.onFail("cannot reach " + mConf.host + ":" + mConf.port);
		reconnect();
	}

	/** Starts polling the channel. */
	public void comet() {
		new Thread("icomet") {
			@Override
			public void run() {
				poll();
			}
		}.start();
	}

	/**
	 * The flag is cleared first, so the exception the disconnect raises in poll() is not taken for
	 * a cut connection. onStop is skipped only when prepare never ran.
	 */
	public void stopComet() {
		mRunning = false;
		HttpURLConnection connection = mConnection;
		if (connection != null) {
			connection.disconnect();
		}
		if (mConf != null) {
			mConf.iConnCallback.onStop();
		}
	}

	private void poll() {
		while (mRunning) {
			try {
				// seq goes in as a plain number while cname and token are URL-encoded; a null one
				// fails here and is handled like a cut connection.
				URL url = new URL("http://" + mConf.host + ":" + mConf.port + mConf.url + "?cname="
						+ URLEncoder.encode(mChannel.cname, "UTF-8") + "&seq=" + mChannel.seq + "&token="
						+ URLEncoder.encode(mChannel.token, "UTF-8"));
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				mConnection = connection;
				connection.setConnectTimeout(10000);
				// After 60 s without a line the read times out and the poll counts as cut; only
				// lines such as noop keep a quiet channel open longer.
				connection.setReadTimeout(60000);
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + connection.getResponseCode());
				}
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
				String line;
				// A stream that ends normally leaves this loop, and the outer loop opens a new
				// request with the seq the messages set.
				while (mRunning && (line = reader.readLine()) != null) {
					if (line.trim().length() > 0) {
						handle(line.trim());
					}
				}
				reader.close();
			} catch (IOException | RuntimeException e) {
				// a stopComet() that cuts the connection mid-request also ends up here
				if (mRunning) {
					mConf.iConnCallback.onDisconnect();
					reconnect();
				}
				return;
			}
		}
	}

	private void handle(String line) {
		try {
			JSONObject message = new JSONObject(line);
			String type = message.optString("type");
			if ("data".equals(type)) {
				// A data message moves seq past itself: seq 5 makes the next request ask for 6.
				// Without a seq, the current value plus one is used.
				mChannel.seq = message.optInt("seq", mChannel.seq) + 1;
				mConf.iCometCallback.onMsgArrived(line);
				mConf.iCometCallback.onDataMsgArrived(message.optString("content"));
			} else if ("next_seq".equals(type)) {
				// next_seq sets seq exactly as given, without the +1.
				mChannel.seq = message.optInt("seq", mChannel.seq);
				mConf.iCometCallback.onMsgArrived(line);
			} else if ("noop".equals(type)) {
				mConf.iCometCallback.onMsgArrived(line);
			} else {
				// Any other type, including a missing one, goes only to onErrorMsgArrived and
				// never to onMsgArrived.
				mConf.iCometCallback.onErrorMsgArrived(type);
			}
		} catch (JSONException e) {
			mConf.iCometCallback.onMsgFormatError();
		}
	}

	/** Tries again after a pause until the server answers or onReconnect gives up. */
	private void reconnect() {
		// times counts from 1. Only a success, a give-up, an interrupt or stopComet() ends this
		// loop.
		for (int times = 1; mRunning; times++) {
			// A true answer clears mRunning, which stops the whole client, not just the retries.
			if (mConf.iConnCallback.onReconnect(times)) {
				mRunning = false;
				return;
			}
			try {
				Thread.sleep(RECONNECT_DELAY);
			} catch (InterruptedException e) {
				// An interrupt gives up silently, without any callback.
				return;
			}
			if (reachable()) {
				// This only reports success: poll() returns after reconnect() either way, so
				// polling resumes only through a new comet() call.
				mConf.iConnCallback.onReconnectSuccess(times);
				return;
			}
		}
	}

	private boolean reachable() {
		Socket socket = null;
		try {
			// A plain TCP connect tests host and port and is closed at once. A port that is not a
			// number makes this false, so connect() fails and retries.
			socket = new Socket(mConf.host, Integer.parseInt(mConf.port));
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
