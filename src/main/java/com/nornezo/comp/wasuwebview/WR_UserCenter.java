/*
 * Lets page JavaScript read device and user data, store user login data, report errors and close
 * its host. Device fields and phone, token and userKey come from AuthSDK values. Head URL, login
 * type and expand live in the "usercenter" preference file, so getUserInfo reads back what
 * setUserInfo saved. Both readers flatten their map through toJson, which turns missing values
 * into empty strings. Error code 1 starts an AuthSDK device login, and only its result is logged.
 */
package com.nornezo.comp.wasuwebview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.module.log.WLog;
import sta.util.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WR_UserCenter {

	public interface LoginStateListener {
		void onLogStatus(boolean isLogin);
	}
	private static final String TAG = "WR_UserCenter";
	/**
	 * setUserInfo and getUserInfo share this file name and these keys, so renaming any of them
	 * hides values that were saved earlier.
	 */
	public static final String CFG_FILE = "usercenter";
	public static final String HEADURL = "headUrl";
	public static final String LOGINTYPE = "loginType";
	public static final String EXPAND = "expand";
	private Context mContext;
	private Dialog mDialog;

	public WR_UserCenter(Context context) {
		mContext = context;
	}
	public WR_UserCenter(Context context, Dialog dialog) {
		this(context);
		this.mDialog = dialog;
	}

	@JavascriptInterface
	public void closePage() {
		Log.d(TAG, "closePage");
		// A dialog takes priority; the Activity is finished only when no dialog was given, and any
		// other context is left as it is.
		if(mDialog != null) {
			mDialog.dismiss();
		} else if (mContext instanceof Activity) {
			((Activity) mContext).finish();
		}
	}
	/**
	 * 获取设备信息
	 * @return 设备信息，json格式：
	 * String tvId 		tv的id
	 * String deviceId 	设备ID
	 * String publicKey 公钥
	 * String encryptV 	
	 * String mac 		mac地址
	 * String siteId 	adsdk使用 ，各地市编号
	 * String sdkVersion sdk的版本号			
	 */
	@JavascriptInterface
	public String getDeviceInfo() {
		// The page sees the tvid value as "tvId" and the sdkv value as "sdkVersion". Key order in
		// the JSON is not fixed, because a HashMap feeds it.
		Map<String, String> params = new HashMap<String, String>();
		params.put("tvId", AuthSDK.getInstance().getValue("tvid"));
		params.put("deviceId", AuthSDK.getInstance().getValue("deviceId"));
		params.put("publicKey", AuthSDK.getInstance().getValue("publicKey"));
		params.put("encryptV", AuthSDK.getInstance().getValue("encryptV"));
		params.put("mac", AuthSDK.getInstance().getValue("mac"));
		params.put("siteId", AuthSDK.getInstance().getValue("siteId"));
		params.put("sdkVersion", AuthSDK.getInstance().getValue("sdkv"));
		String jsonVal = toJson(params);
		WLog.i(TAG, "getDeviceInfo end: " + jsonVal);
		return jsonVal;
	}

	/**
	 * 获取用户信息
	 * @return 用户信息，json格式：
	 * String phone	手机号
	 * String token
	 * String userKey
	 * String headUrl 用户头像
	 * String loginType 登录类型
	 * String expand 其他扩展信息
	 */
	@JavascriptInterface
	public String getUserInfo() {
		WLog.i(TAG, "getUserInfo");
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", AuthSDK.getInstance().getValue("phone"));
		params.put("token", AuthSDK.getInstance().getValue("token"));
		params.put("userKey", AuthSDK.getInstance().getValue("userKey"));
		params.put("headUrl", PreferenceHelper.getString(mContext, CFG_FILE, HEADURL));
		params.put("loginType", PreferenceHelper.getString(mContext, CFG_FILE, LOGINTYPE));
		params.put("expand", PreferenceHelper.getString(mContext, CFG_FILE, EXPAND));
		String jsonVal = toJson(params);
		WLog.i(TAG, "getUserInfo end");
		return jsonVal;
	}

	/** The values as a JSON object's strings, a missing value as "". */
	private static String toJson(Map<String, String> params) {
		JSONObject json = new JSONObject();
		try {
			// For example, a null token gives {"token":""}, so the page always receives strings
			// and never JSON null.
			for(String key : params.keySet()) {
				String value = params.get(key);
				json.put(key, value == null ? "" : value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 设置用户信息
	 * @param data 用户信息，json格式：
	 * String phone	手机号(设备号)
	 * String token
	 * String userKey
	 * String headUrl 用户头像
	 * String loginType 登录类型
	 * String expand 其他扩展信息
	 */
	@JavascriptInterface
	public void setUserInfo(String data) {
		WLog.i(TAG, "setUserInfo");
		try {
			// Every field is read before anything is saved. A malformed string or a missing token
			// or userKey throws here and leaves every stored value unchanged.
			JSONObject jsonData = new JSONObject(data);
			String phone = jsonData.optString("phone", "");
			String token = jsonData.getString("token");
			String userKey = jsonData.getString("userKey");
			String headUrl = jsonData.optString("headUrl", "");
			String loginType = jsonData.optString("loginType", "");
			String expand = jsonData.optString("expand", "");
			// The optional fields default to "", so a call that omits headUrl, for example, clears
			// the stored head URL rather than keeping it.
			AuthSDK.getInstance().saveValue("phone", phone);
			AuthSDK.getInstance().saveValue("token", token);
			AuthSDK.getInstance().saveValue("userKey", userKey);
			PreferenceHelper.putString(mContext, CFG_FILE, HEADURL, headUrl);
			PreferenceHelper.putString(mContext, CFG_FILE, LOGINTYPE, loginType);
			PreferenceHelper.putString(mContext, CFG_FILE, EXPAND, expand);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		WLog.i(TAG, "setUserInfo end");
	}

	/**
	 * 出错时调用
	 * @param errCode 错误码
	 * 1: 需要重新设备登陆
	 * @param errMsg 错误信息
	 */
	@JavascriptInterface
	public boolean OnError(int errCode, String errMsg) {
		WLog.i(TAG, "OnError");
		boolean ret = true;
		// The result tells whether the code was recognised, not whether the login worked. Only
		// code 1 returns true, and it does so even when deviceLogin throws.
		switch(errCode) {
		case 1://设备登陆，
			try {
				AuthSDK.getInstance().deviceLogin(new AuthListener() {
					
					@Override
					public void result(int code, String msg, Object data) {
						// Only a zero code is logged; failures are ignored here.
						if(code == 0) {
							WLog.i(TAG, "login success!!!!!");
						}
						
					}
				});
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			break;
		default:
			ret = false;
		}
		return ret;
	}
}
