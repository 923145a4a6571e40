/*
 * Links the login page to the app's stored account state under the name WR_UserCenter.
 * getDeviceInfo and getUserInfo read values from AuthManager and PreferenceHelper and return them
 * as JSON text. setUserInfo writes the page's result back to those same stores, broadcasts when
 * userKey changes between empty and set, updates the statistics userkey and then calls
 * loginStateListener. DialogLogin relies on that final call to learn the outcome and close.
 * OnError with state 1 starts device authentication through OEMInvoke.
 */
package com.nornezo.tv.user.login.js;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthManager;
import com.nornezo.module.log.LogManager;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.tv.oem.OEMInvoke;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.AppConfig;
import sta.util.PreferenceHelper;

public class WR_UserCenter {
    private Context context;
    /**
     * Null when the one-argument constructor is used; setUserInfo then stores data but notifies no
     * one.
     */
    private LoginStateListener loginStateListener;
    /**
     * Only set by the three-argument constructor. DialogLogin uses the two-argument one, so there
     * closePage acts only when the context is an Activity.
     */
    private Dialog dialog;

    public WR_UserCenter(Context context){
        this(context, null);
    }

    public WR_UserCenter(Context context, LoginStateListener loginStateListener){
        this.context = context;
        this.loginStateListener = loginStateListener;
    }

    public WR_UserCenter(Context context, LoginStateListener loginStateListener, Dialog dialog){
        this(context, loginStateListener);
        this.dialog = dialog;
    }

    public interface LoginStateListener{
        public void onLogStatus(boolean isLoggedIn);
    }

    @JavascriptInterface
    public void closePage(){
        Log.d("WR_UserCenter", "closePage");
        if(dialog != null){
            dialog.dismiss();
        }else if(context instanceof Activity){
            ((Activity)context).finish();
        }
    }

    @JavascriptInterface
    public String getDeviceInfo(){
        Map<String, String> info = new HashMap<String, String>();
        info.put("tvId", AuthManager.getInstance().getValue("tvid"));
        info.put("deviceId", AuthManager.getInstance().getValue("deviceId"));
        info.put("publicKey", AuthManager.getInstance().getValue("publicKey"));
        info.put("encryptV", AuthManager.getInstance().getValue("encryptV"));
        info.put("mac", AuthManager.getInstance().getValue("mac"));
        info.put("siteId", AppConfig.siteId);
        info.put("sdkVersion", "2.6.0_for_bc");

        // Built by hand: each entry becomes "key":"value", and the trailing comma is removed by
        // cutting the last character. The map always holds seven entries, so the cut never removes
        // the opening brace. A null value is concatenated as the text null inside quotes. Because
        // HashMap order is unspecified, the order of keys may differ between calls.
        String data = "{";
        for(String key : info.keySet()){
            data += "\"" + key + "\":\"" + info.get(key) + "\",";
        }
        data = data.substring(0, data.length()-1) + "}";
        LogManager.info("WR_UserCenter", "getDeviceInfo end: " + data);
        return data;
    }

    @JavascriptInterface
    public String getUserInfo(){
        LogManager.info("WR_UserCenter", "getUserInfo");
        Map<String, String> info = new HashMap<String, String>();
        info.put("phone", AuthManager.getInstance().getValue("phone"));
        info.put("token", AuthManager.getInstance().getValue("token"));
        info.put("userKey", AuthManager.getInstance().getValue("userKey"));
        info.put("headUrl", PreferenceHelper.getString(context, "usercenter", "headUrl"));
        info.put("loginType", PreferenceHelper.getString(context, "usercenter", "loginType"));
        info.put("expand", PreferenceHelper.getString(context, "usercenter", "expand"));

        // Unlike getDeviceInfo, the JSON is built by JSONObject, which handles escaping of the
        // values.
        String data = new JSONObject(info).toString();
        LogManager.info("WR_UserCenter", "getUserInfo end");
        return data;
    }

    @JavascriptInterface
    public void setUserInfo(String info){
        LogManager.info("WR_UserCenter", "setUserInfo");
        String lastUserKey = AuthManager.getInstance().getValue("userKey");
        try {
            JSONObject json = new JSONObject(info);
            String phone = json.getString("phone");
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
            Intent intent = new Intent();
            //登录状态发生改变,发送登录或登出广播
            if(TextUtils.isEmpty(lastUserKey) && !TextUtils.isEmpty(userKey)){
                intent.setAction("com.nornezo.usercenter.login");
                intent.putExtra("phone", phone);
                intent.putExtra("token", token);
                intent.putExtra("userKey", userKey);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                    context.sendOrderedBroadcast(intent, null);
                }else{
                    context.sendBroadcast(intent);
                }
                LogManager.info("WR_UserCenter", "sendBroadcast com.nornezo.usercenter.login");
            }else if(!TextUtils.isEmpty(lastUserKey) && TextUtils.isEmpty(userKey)){
                intent.setAction("com.nornezo.usercenter.logout");
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                    context.sendOrderedBroadcast(intent, null);
                }else{
                    context.sendBroadcast(intent);
                }
                LogManager.info("WR_UserCenter", "sendBroadcast com.nornezo.usercenter.logout");
            }
            // Runs after every successful parse, including calls where the login state did not
            // change.
            WasuStatistics.getInstance().updateInfo("userkey", userKey);
            LogManager.info("WR_UserCenter", "mLoginStatusListener = " + loginStateListener);
            if(loginStateListener != null){
                // Reports whether the new userKey is non-empty. DialogLogin's listener re-reads
                // the key that was saved just above, so the two agree.
                loginStateListener.onLogStatus(!TextUtils.isEmpty(userKey));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogManager.info("WR_UserCenter", "setUserInfo end");
    }

    @JavascriptInterface
    public boolean OnError(int state, String something){
        LogManager.info("WR_UserCenter", "OnError");
        switch (state){
            case 1:
                try {
                    OEMInvoke.getInstance().doAuth(new AuthListener() {
                        @Override
                        public void result(int status, String msg, Object something) {
                            // Only status 0 is logged as success; other statuses are ignored.
                            if(status == 0){
                                Log.i("WR_UserCenter", "device login success!!!!!");
                            }
                        }
                    });
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                return true;
            case 2:
            case 3:
            default:
                return false;
        }
    }
}
