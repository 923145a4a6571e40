/*
 * Maps each constant to a method-name string, identical to the constant's own name, for callers
 * that need it as text.
 */
package com.nornezo.android.sdk.dto;

/**
 * The calls that a pushed command makes on the older app's MultiScreenService (by its method name).
 */
public enum Face {
	keyResponse("keyResponse"), setImageParm("setImageParm"), setVideoParm("setVideoParm"), noticeQRSuccess("noticeQRSuccess");

	private final String value;

	Face(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
