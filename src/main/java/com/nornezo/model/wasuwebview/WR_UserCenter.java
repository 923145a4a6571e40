/*
 * Gives page script, as "WR_UserCenter", the login calls: reading device and user data, storing a
 * signed-in user, closing the login page and reporting errors. User data is split between
 * AuthManager (phone, token, userKey) and the "usercenter" preferences (headUrl, loginType,
 * expand). setUserInfo writes the same six keys to the same two places that getUserInfo reads. The
 * userKey saved here is what DialogLogin.onStop checks to decide whether a user is signed in.
 */
package com.nornezo.model.wasuwebview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthManager;
import com.nornezo.module.log.LogManager;
import sta.util.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WR_UserCenter {
	private Context context;
	/**
	 * Set only by the two-argument constructor; when it is null, closePage finishes an activity
	 * context instead.
	 */
	private Dialog dialog;
	
	public interface LoginStateListener{
		void onLogStatus(boolean isLoggedOn);
	}
	
	public WR_UserCenter(Context context, Dialog d) {
		this(context);
		this.dialog = d;
	}

	public WR_UserCenter(Context context) {
		this.context = context;
	}

	//关闭弹出的登录页面
	@JavascriptInterface
    public void closePage() {
        Log.d("WR_UserCenter", "closePage");
        // Dismissing DialogLogin stops it, and its onStop then reports the login status to its
        // listener.
        if (dialog != null) {
            dialog.dismiss();
        } else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.finish();
        }
	}
	
	@JavascriptInterface
	public String getDeviceInfo(){
        Map<String, String> data = new HashMap<>();
        data.put("tvId", AuthManager.getInstance().getValue("tvid"));
        data.put("deviceId", AuthManager.getInstance().getValue("deviceId"));
        data.put("publicKey", AuthManager.getInstance().getValue("publicKey"));
        data.put("encryptV", AuthManager.getInstance().getValue("encryptV"));
        data.put("mac", AuthManager.getInstance().getValue("mac"));
        data.put("siteId", AuthManager.getInstance().getValue("siteId"));
        data.put("sdkVersion", AuthManager.getInstance().getValue("sdkv"));

        // Builds the JSON text by hand, writing each entry as "key":"value" with a comma after
        // every one. The order follows the HashMap, not the put order. A null value is written as
        // the text null inside quotes.
        String jsonData = "{";
        for (Object key : data.keySet()) {
            jsonData += "\"" + key + "\":\"" + data.get(key) + "\",";
        }

        // Drops the trailing comma and closes the brace; for example, {"tvId":"a","mac":"b",
        // becomes {"tvId":"a","mac":"b"}. The map always holds seven entries, so there is always a
        // comma to drop.
        jsonData = jsonData.substring(0, jsonData.length() - 1) + "}";
        LogManager.info("WR_UserCenter", "getDeviceInfo end: " + jsonData);

        return jsonData;
	}
	
	/**
     * 提供页面读取登录用户信息的接口
     * @return 获取到的用户数据（json格式）
     */
	@JavascriptInterface
    public String getUserInfo() {
    	LogManager.info("WR_UserCenter", "getUserInfo");
        Map<String, String> data = new HashMap<>();
        data.put("phone", AuthManager.getInstance().getValue("phone"));
        data.put("token", AuthManager.getInstance().getValue("token"));
        data.put("userKey", AuthManager.getInstance().getValue("userKey"));
        // These three values come from the "usercenter" preferences that setUserInfo fills.
        data.put("headUrl", PreferenceHelper.getString(context, "usercenter", "headUrl"));
        data.put("loginType", PreferenceHelper.getString(context, "usercenter", "loginType"));
        data.put("expand", PreferenceHelper.getString(context, "usercenter", "expand"));

        String jsonData = new JSONObject(data).toString();
        LogManager.info("WR_UserCenter", "getUserInfo end");
        return jsonData;
    }
	
	/**
     * 提供页面设置登录用户信息的接口
     * @param jsonData 设置的用户数据（json格式）
     */
	@JavascriptInterface
    public void setUserInfo(String jsonData){
    	LogManager.info("WR_UserCenter", "setUserInfo");
        try {
            JSONObject json = new JSONObject(jsonData);

            String phone = json.optString("phone", "");
            // token and userKey are required: getString throws JSONException when either is
            // missing. All fields are read before any save, so a failing call stores nothing. The
            // other four fields default to empty strings.
            String token = json.getString("token");
            String userKey = json.getString("userKey");
            String headUrl = json.optString("headUrl", "");
            String loginType = json.optString("loginType", "");
            String expand = json.optString("expand", "");

            AuthManager.getInstance().saveValue("phone", phone);
            AuthManager.getInstance().saveValue("token", token);
            AuthManager.getInstance().saveValue("userKey", userKey);

            PreferenceHelper.putString(context, "usercenter", "headUrl", headUrl);
            PreferenceHelper.putString(context, "usercenter", "loginType", loginType);
            PreferenceHelper.putString(context, "usercenter", "expand", expand);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogManager.info("WR_UserCenter", "setUserInfo end");
    }
	
	
	/**
     * 提供页面上发送错误代码给客户端的接口
     * @param errCode 错误代码
     * @param errMsg 错误信息
     */
	@JavascriptInterface
    public boolean OnError(int errCode, String errMsg){
		LogManager.info("WR_UserCenter", "OnError");
        // Only code 1 acts: it starts a device login and reports the error as handled. Codes 2, 3
        // and any other code return false.
        switch (errCode) {
            case 1:
            	try{
	                // The callback only logs a success (result code 0); other results are ignored,
	                // and the page is not told the outcome.
	                AuthManager.getInstance().deviceLogin(new AuthListener() {
	                    @Override
	                    public void result(int errCode, String errMsg, Object attached) {
	                        if (errCode == 0) {
	                        	LogManager.info("WR_UserCenter", "login success!!!!!");
	                        }
	                    }
	                });
            	}catch(IllegalStateException e){
            		e.printStackTrace();
            	}
                return true;
            case 2:
            	break;
            case 3:
            	break;
            default:
                break;
        }
        return false;
    }
}
