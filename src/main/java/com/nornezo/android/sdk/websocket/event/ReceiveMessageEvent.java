/*
 * An immutable carrier of one text message from the push client to EventBus subscribers.
 */
package com.nornezo.android.sdk.websocket.event;

/**
 * A command that the push server sent, posted on EventBus.
 */
public class ReceiveMessageEvent {
	private final String message;

	public ReceiveMessageEvent(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
