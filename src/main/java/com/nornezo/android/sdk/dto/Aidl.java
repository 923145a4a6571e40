/*
 * Pairs a JSON payload string with an OnOperationListener callback in one mutable Serializable
 * holder, which callers fill through the constructor or setters and read back through the getters.
 */
package com.nornezo.android.sdk.dto;

import com.nornezo.android.sdk.aidl.OnOperationListener;

import java.io.Serializable;

/**
 * AIDL传输对象
 */
public class Aidl implements Serializable {

	/**
	 * Fixed serialization id, so already-serialized instances stay readable only while it is
	 * unchanged.
	 */
	private static final long serialVersionUID = 6161264748806421576L;

	private String json; // json数据
	private OnOperationListener onOperationListener; // 回调

	public Aidl(String json, OnOperationListener onOperationListener) {
		this.json = json;
		this.onOperationListener = onOperationListener;
	}

	public String getJson() {
		return json;
	}

	public OnOperationListener getOnOperationListener() {
		return onOperationListener;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public void setOnOperationListener(OnOperationListener onOperationListener) {
		this.onOperationListener = onOperationListener;
	}

}
