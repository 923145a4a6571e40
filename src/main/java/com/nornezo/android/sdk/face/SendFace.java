/*
 * Wraps each server endpoint in a static call. The call logs the request JSON, POSTs its text to
 * Constant.server_url plus a fixed path, and parses the reply into a JSONObject. All five methods
 * share this shape and never throw: any failure in sending or parsing is logged when
 * Constant.debug is set and becomes a null return, so callers such as RouteManager.doSend must
 * test for null. server_url is read on every call, so a change to it applies to the next request.
 */
package com.nornezo.android.sdk.face;

import com.nornezo.android.sdk.dto.Constant;
import com.nornezo.android.sdk.util.HttpClientUtil;
import com.nornezo.android.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端数据接口
 */
public class SendFace {

	/**
	 * SDK 状态上报
	 */
	public static JSONObject UpAndDown(JSONObject obj) {
		JSONObject result = null;
		try {
			// obj must not be null: toString runs inside the try, so a null obj ends in the
			// generic catch and a null result.
			LogUtil.d("wasu_sdk", obj.toString());
			String json = HttpClientUtil.sendData(HttpClientUtil.Method.POST, Constant.server_url + "/sps", null, obj.toString(), null, null);
			// A reply that is not JSON object text throws JSONException here, which leaves result
			// null.
			result = new JSONObject(json);
		} catch (JSONException e) {
			if (Constant.debug)
				LogUtil.e("wasu_sdk", "UpAndDown", e);
		} catch (Exception e) {
			if (Constant.debug)
				LogUtil.e("wasu_sdk", "UpAndDown", e);
		}
		return result;
	}

	/**
	 * SDK 心跳上报
	 */
	public static JSONObject HeartBeat(JSONObject obj) {
		JSONObject result = null;
		try {
			LogUtil.d("wasu_sdk", obj.toString());
			// Same request-and-parse pattern as UpAndDown, posted to the heartbeat path.
			String json = HttpClientUtil.sendData(HttpClientUtil.Method.POST, Constant.server_url + "/sphb", null, obj.toString(), null, null);
			result = new JSONObject(json);
		} catch (JSONException e) {
			if (Constant.debug)
				LogUtil.e("wasu_sdk", "HeartBeat", e);
		} catch (Exception e) {
			if (Constant.debug)
				LogUtil.e("wasu_sdk", "HeartBeat", e);
		}
		return result;
	}

	/**
	 * 查询绑定的用户信息
	 */
	public static JSONObject QryBindUserInfo(JSONObject obj) {
		JSONObject result = null;
		try {
			LogUtil.d("wasu_sdk", obj.toString());
			String json = HttpClientUtil.sendData(HttpClientUtil.Method.POST, Constant.server_url + "/spufo", null, obj.toString(), null, null);
			result = new JSONObject(json);
		} catch (JSONException e) {
			if (Constant.debug)
				LogUtil.e("wasu_sdk", "QryBindUserInfo", e);
		} catch (Exception e) {
			if (Constant.debug)
				LogUtil.e("wasu_sdk", "QryBindUserInfo", e);
		}
		return result;
	}

	/**
	 * 获取绑定二维码
	 */
	public static JSONObject HTTPQRCode(JSONObject obj) {
		JSONObject result = null;
		try {
			LogUtil.d("wasu_sdk", obj.toString());
			// Only the reply is returned here; RouteManager turns its ticket into the QR image.
			String json = HttpClientUtil.sendData(HttpClientUtil.Method.POST, Constant.server_url + "/spticket", null, obj.toString(), null, null);
			result = new JSONObject(json);
		} catch (JSONException e) {
			if (Constant.debug)
				LogUtil.e("wasu_sdk", "HTTPQRCode", e);
		} catch (Exception e) {
			if (Constant.debug)
				LogUtil.e("wasu_sdk", "HTTPQRCode", e);
		}
		return result;
	}

	/**
	 * 绑定状态轮询和解绑
	 */
	public static JSONObject SpunBind(JSONObject obj) {
		JSONObject result = null;
		try {
			LogUtil.d("wasu_sdk", obj.toString());
			String json = HttpClientUtil.sendData(HttpClientUtil.Method.POST, Constant.server_url + "/spunbind", null, obj.toString(), null, null);
			result = new JSONObject(json);
		} catch (JSONException e) {
			if (Constant.debug)
				LogUtil.e("wasu_sdk", "SpunBind", e);
		} catch (Exception e) {
			if (Constant.debug)
				LogUtil.e("wasu_sdk", "SpunBind", e);
		}
		return result;
	}
}
