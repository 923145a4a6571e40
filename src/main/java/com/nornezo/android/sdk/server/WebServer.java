/*
 * Runs an HTTP server on its own thread that handles one connection at a time. run accepts a
 * socket and handle reads the request line, headers and body. handle takes the command from the
 * body, or from the target's data parameter, passes it to RouteManager.doRecv and writes a small
 * JSON reply; run then closes the socket. close ends the loop by closing the listening socket,
 * which makes accept throw.
 */
package com.nornezo.android.sdk.server;

import android.content.Context;

import cn.com.nornezo.main.multiscreen.aidl.MultiScreenService;

import com.nornezo.android.sdk.KernelService;
import com.nornezo.android.sdk.impl.RouteManager;
import com.nornezo.android.sdk.util.LogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;

/**
 * The SDK's local web server (port Constant.webserver_port unless the server names another): a phone on the same
 * network sends the same commands as the push server, as the body of a request under webRoot or its "data"
 * parameter; each goes to RouteManager.doRecv and the answer is {"code":100} (999 without a command).
 */
public class WebServer extends Thread {
	private final Context context;
	private final MultiScreenService multiScreenService;
	private final int port;
	private final String webRoot;
	/**
	 * Set only inside run, so calling close before the thread has bound the port does nothing.
	 */
	private ServerSocket serverSocket;

	public WebServer(Context context, MultiScreenService multiScreenService, int port, String webRoot) {
		super("wasu_sdk_webserver");
		this.context = context;
		this.multiScreenService = multiScreenService;
		this.port = port;
		this.webRoot = webRoot;
	}

	@Override
	public void run() {
		try {
			serverSocket = new ServerSocket(port);
			LogUtil.i(KernelService.tag, "webserver on " + port);
			while (!serverSocket.isClosed()) {
				// Connections are served one after another on this thread, so a slow client holds
				// up the next.
				Socket socket = serverSocket.accept();
				try {
					handle(socket);
				} catch (Exception e) {
					LogUtil.e(KernelService.tag, "webserver", e);
				} finally {
					// Closed in every case, so a request that throws still frees its socket.
					socket.close();
				}
			}
		} catch (Exception e) {
			// After close, the loop ends with accept throwing on the closed socket, and that case
			// isn't logged; a failure to bind the port is logged.
			if (serverSocket == null || !serverSocket.isClosed())
				LogUtil.e(KernelService.tag, "webserver stopped", e);
		}
	}

	private void handle(Socket socket) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		String requestLine = in.readLine();
		if (requestLine == null) return;
		// The second space-separated token of the request line: "GET /push?data=x HTTP/1.1" gives
		// "/push?data=x".
		String target = requestLine.split(" ")[1];
		int length = 0;
		String line;
		// Headers end at the first empty line and only Content-Length is kept; a value that isn't
		// a number throws, which run logs before closing the socket.
		while ((line = in.readLine()) != null && line.length() > 0) {
			if (line.toLowerCase().startsWith("content-length:"))
				length = Integer.parseInt(line.substring(15).trim());
		}
		StringBuilder body = new StringBuilder();
		int read = 0;
		// Content-Length counts bytes but the reader yields chars, so each char adds its UTF-8
		// size: "é" counts 2, a CJK char 3, and each half of a surrogate pair 2, which makes 4 for
		// the pair.
		while (read < length) {
			int c = in.read();
			if (c < 0) break;
			body.append((char) c);
			read += utf8Length((char) c);
		}
		String data = body.toString();
		int query = target.indexOf('?');
		String path = query < 0 ? target : target.substring(0, query);
		// The query's data parameter is used only when the body is empty, so the body wins when
		// both are present; among several data= parameters the last one wins.
		if (data.length() == 0 && query >= 0) {
			for (String param : target.substring(query + 1).split("&")) {
				if (param.startsWith("data="))
					data = URLDecoder.decode(param.substring(5), "UTF-8");
			}
		}
		int code = 999;
		// A command is passed on only for a path starting with webRoot and non-empty data;
		// otherwise nothing runs and the reply is 999. If doRecv throws, no reply is written.
		if (path.startsWith(webRoot) && data.length() > 0) {
			RouteManager.doRecv(context, multiScreenService, data);
			code = 100;
		}
		byte[] answer = ("{\"code\":" + code + "}").getBytes("UTF-8");
		OutputStream out = socket.getOutputStream();
		// The status is always 200 and the outcome is only in the JSON code; Content-Length is the
		// byte length of the encoded answer.
		out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
				+ answer.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
		out.write(answer);
		out.flush();
	}

	private static int utf8Length(char c) {
		if (c < 0x80) return 1;
		if (c < 0x800 || Character.isHighSurrogate(c) || Character.isLowSurrogate(c)) return 2;
		return 3;
	}

	public void close() {
		try {
			if (serverSocket != null)
				serverSocket.close();
		} catch (Exception e) {
			LogUtil.e(KernelService.tag, "webserver close", e);
		}
	}
}
