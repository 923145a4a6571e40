/*
 * Pairs each result constant with the numeric code that getValue returns.
 */
package com.nornezo.android.sdk.dto;

/**
 * Result codes of RouteManager.doSend: 100 answered, 200 no answer from the server, 999 bad request.
 */
public enum Code {
	C_100(100), C_200(200), C_999(999);

	private final int value;

	Code(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
