/*
 * An immutable value posted by the push client: a state code from the three constants, plus the
 * client that reported it as result.
 */
package com.nornezo.android.sdk.websocket.event;

/**
 * The push client's connection state, posted on EventBus: OPEN, CLOSE or ERROR, with the client it concerns.
 */
public class IMConnectEvent {
	public static final int OPEN = 1;
	public static final int CLOSE = 2;
	public static final int ERROR = 3;

	private final int type;
	private final Object result;

	public IMConnectEvent(int type, Object result) {
		this.type = type;
		this.result = result;
	}

	public int getType() {
		return type;
	}

	public Object getResult() {
		return result;
	}
}
