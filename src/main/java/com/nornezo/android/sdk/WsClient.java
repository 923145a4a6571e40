package com.nornezo.android.sdk;

import com.nornezo.android.sdk.dto.Constant;
import com.nornezo.android.sdk.util.LogUtil;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.framing.FrameBuilder;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

/***
* @Description: ws 客户端
*/

public class WsClient {

	/*** client */
	static PushClientTask client;

	/*** draft */
	private static Draft draft = null;

	/*** headers */
	private static HashMap<String, String> map = null;

	/*** uri */
	private static URI uri = null;

	/*** 单例 */
	private static WsClient instance = null;

	/*** lock */
	private static ReentrantLock lock = new ReentrantLock();

	/*** 是否已握手 */
	static boolean hand = false;

	/*** Timer */
	Timer timer = null;

	/***  Random */
	Random random = new Random();

	/*** TimerTask */
	TimerTask task = new SendFrameTask();

	/**
	* @Title: getInstance 
	* @Description: 获取单例对象
	* @return WsClient
	 */
	public static WsClient getInstance() {
		// Returns the one shared instance, creating it on the first call.
		if (instance == null) {
			instance = new WsClient();
		}
		return instance;
	}

	/**
	 * @Constructors WsClient.java 的构造函数  
	 */
	private WsClient() {
		// The header map and handshake flag are static, so building the instance resets state
		// shared by every client.
		map = new HashMap<String, String>();
		hand = false;
	}

	/** 
	* @Title: clear 
	* @Description: 清除ws客户端 
	*/
	public void clear() {
		try {
			lock.lock();
			// Unlike close(), this also empties the header map that start() passes to each new
			// PushClientTask.
			if (client != null) {
				client.close();
				client = null;
			}
			if (map != null)
				map.clear();
		} finally {
			lock.unlock();
		}
	}

	/** 
	* @Title: close 
	* @Description: 关闭ws客户端 
	*/
	public void close() {
		try {
			lock.lock();
			if (client != null) {
				client.close();
				client = null;
			}
		} finally {
			lock.unlock();
		}
	}

	/** 
	* @Title: isConnected 
	* @Description: 是否连接ws客户端
	* @return boolean
	*/
	public boolean isConnected() {
		// The handshake flag is set from the socket callbacks. An open connection alone is not
		// enough to report connected.
		return client != null && hand && !client.getConnection().isClosed();

	}

	/**
	* @Title: sendMesssage 
	* @Description: 发送消息
	* @return boolean
	 */
	public boolean sendMesssage(String msg) {
		boolean flag = false;

		if (isConnected()) {
			client.send(msg);
			LogUtil.i("wasu_sdk", msg);
			flag = true;
		}

		return flag;
	}

	/**
	* @Title: start 
	* @Description: 连接客户端 
	 */
	public void start(String url, int timeout, final Face callback) {
		try {
			lock.lock();

			// A single draft is created once and reused for every reconnect.
			if (draft == null) {
				draft = new Draft_17();
			}

			// A client that has not finished its handshake, or whose connection has closed, is
			// torn down and replaced. An open client that has completed its handshake is kept.
			if (client != null && (!hand || client.getConnection().isClosed())) {
				client.getConnection().close();
				client.close();
				client = null;
				LogUtil.i("wasu_sdk", "client.getConnection().close()");
			}

			if (client == null) {
				hand = false;
				uri = URI.create(url);

				client = new PushClientTask(this, uri, draft, map, timeout, callback);
				LogUtil.i("wasu_sdk", "new PushClientTask");
			}

			// This skips connect() while an attempt is already in progress or the connection is
			// open, so repeated start() calls do not open a second one.
			if (!client.getConnection().isConnecting() && !client.getConnection().isOpen()) {
				client.connect();
				LogUtil.i("wasu_sdk", "client.connect()");
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * @Description: socket回调
	 */
	public interface Face {

		/** 
		* @Title: onOpen 
		* @Description: socket打开回调
		* @param handshake 
		*/
		void onOpen(ServerHandshake handshake);

		/** 
		* @Title: onMessage 
		* @Description: socket消息回调
		* @param message 
		*/
		void onMessage(String message);

		/** 
		* @Title: onClose 
		* @Description: socket关闭回调
		* @param code
		* @param reason
		* @param remote 
		*/
		void onClose(int code, String reason, boolean remote);

		/** 
		* @Title: onError 
		* @Description: socket出错回调
		* @param ex 
		*/
		void onError(Exception ex);
	}

	/**
	 * This is a static class, so it reaches the heartbeat timer through owner. It writes the
	 * shared static handshake flag directly.
	 */
	static class PushClientTask extends WebSocketClient {

		final WsClient owner;
		/*** face */
		final Face face;

		/**
		 * @param serverUri
		 */
		public PushClientTask(WsClient owner, URI serverUri, Face face) {
			super(serverUri);
			this.owner = owner;
			this.face = face;
		}

		/**
		 * @param serverUri
		 * @param draft
		 */
		public PushClientTask(WsClient owner, URI serverUri, Draft draft, Face face) {
			super(serverUri, draft);
			this.owner = owner;
			this.face = face;
		}

		/**
		 * @param serverUri
		 * @param draft
		 * @param cookie
		 */
		public PushClientTask(WsClient owner, URI serverUri, Draft draft, Map<String, String> cookie, int connecttimeout, Face face) {
			super(serverUri, draft, cookie, connecttimeout);
			this.owner = owner;
			this.face = face;
		}

		@Override
		public void onError(Exception ex) {
			// The timer is cancelled and cleared so that the next onOpen can schedule a fresh
			// heartbeat.
			hand = false;
			face.onError(ex);
			try {
				if (owner.timer != null) {
					owner.timer.cancel();
					owner.timer.purge();
					owner.timer = null;
				}
			} catch (Exception e) {
				LogUtil.i("wasu_sdk", "onError try exception"+e.getMessage());
			}
		}

		@Override
		public void onOpen(ServerHandshake handshakedata) {
			hand = true;

			face.onOpen(handshakedata);

			// 开始定时发送心跳包
			if (Constant.duration != 0 && owner.timer == null) {
				owner.timer = new Timer();
				// a TimerTask can only be scheduled once, so each connection needs a fresh one
				owner.task = owner.new SendFrameTask();
				owner.timer.schedule(owner.task, 1000, (Constant.duration * 1000));
			}
		}

		@Override
		public void onMessage(String message) {
			// Any received message also counts as proof the handshake completed.
			hand = true;
			face.onMessage(message);

		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
			hand = false;
			face.onClose(code, reason, remote);

			try {
				if (owner.timer != null) {
					owner.timer.cancel();
					owner.timer.purge();
					owner.timer = null;
				}
			} catch (Exception e) {
				LogUtil.i("wasu_sdk", "onClose try exception" +e.getMessage());
			}
		}

		@Override
		public void onWebsocketMessageFragment(WebSocket conn, Framedata frame) {
			// This assumes every fragment is a FrameBuilder. The fragment is sent back with
			// masking set, since WebSocket frames sent by a client must be masked.
			FrameBuilder builder = (FrameBuilder) frame;
			builder.setTransferemasked(true);

			getConnection().sendFrame(builder);
		}

	}

	/**
	 * @Description: 定时发送消息的 TimerTask
	 */
	class SendFrameTask extends TimerTask {
		@Override
		public void run() {

			// The heartbeat payload is a random number from 0 to 99 sent as text. When client is
			// null, nothing is sent but the log line is still written.
			long times = random.nextInt(100);

			if (client != null)
				client.send(times + "");

			LogUtil.i("wasu_sdk", "sendFrame");
		}
	}

}
