/*
 * Turns the websocket library's callbacks into EventBus posts. Open, close and error become an
 * IMConnectEvent with this client attached, and each text message becomes a ReceiveMessageEvent.
 * Subscribers therefore react to the connection without registering a listener on the client.
 */
package com.nornezo.android.sdk.websocket;

import com.nornezo.android.sdk.KernelService;
import com.nornezo.android.sdk.util.LogUtil;
import com.nornezo.android.sdk.websocket.event.IMConnectEvent;
import com.nornezo.android.sdk.websocket.event.ReceiveMessageEvent;

import de.greenrobot.event.EventBus;

import java.net.URI;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;

/**
 * The push server's websocket client: its state and the commands it receives go to KernelService over EventBus.
 */
public class AndroidPuahClient extends WebSocketClient {

	public AndroidPuahClient(Draft draft, URI uri, Map<String, String> headers, int connecttimeout) {
		// The library's constructor takes the URI before the draft; connecttimeout is passed on
		// unchanged.
		super(uri, draft, headers, connecttimeout);
	}

	@Override
	public void onOpen(ServerHandshake handshakedata) {
		LogUtil.d(KernelService.tag, "push open");
		// Attaching this lets a subscriber tell which client instance an event concerns.
		EventBus.getDefault().post(new IMConnectEvent(IMConnectEvent.OPEN, this));
	}

	@Override
	public void onMessage(String message) {
		LogUtil.d(KernelService.tag, "push message: " + message);
		EventBus.getDefault().post(new ReceiveMessageEvent(message));
	}

	@Override
	public void onClose(int code, String reason, boolean remote) {
		LogUtil.d(KernelService.tag, "push close: " + code + " " + reason);
		// Posted for every close, whether the local or the remote side started it; remote is only
		// logged.
		EventBus.getDefault().post(new IMConnectEvent(IMConnectEvent.CLOSE, this));
	}

	@Override
	public void onError(Exception ex) {
		LogUtil.e(KernelService.tag, "push error", ex);
		EventBus.getDefault().post(new IMConnectEvent(IMConnectEvent.ERROR, this));
	}
}
