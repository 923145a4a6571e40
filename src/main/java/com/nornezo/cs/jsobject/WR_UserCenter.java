/*
 * Bridges a WebView page and native user state: methods marked @JavascriptInterface become
 * callable from page script once this object is registered with the WebView. Device and login
 * values are read from and written to AuthSDK, while headUrl, loginType and expand are also
 * mirrored into the usercenter preference file, which is where getUserInfo reads them back.
 * setUserInfo is the write side that getUserInfo later reads, and OnError, goToHome and closePage
 * let the page trigger device login or leave.
 */
package com.nornezo.cs.jsobject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import basic.BuilderTypeManager.BuildType;

import cn.com.nornezo.main.IntentMap;

import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;
import sta.util.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WR_UserCenter {
    private static final String TAG = "WR_UserCenter";
    /**
     * Used for preferences and, when it is an Activity, for leaving the page; with any other
     * Context goToHome and closePage do nothing.
     */
    private Context mContext;
    /**
     * Preference file name and keys shared by setUserInfo and getUserInfo; the key constants are
     * also the JSON field names in both directions.
     */
    public static final String CFG_FILE = "usercenter";
    public static final String HEADURL = "headUrl";
    public static final String LOGINTYPE = "loginType";
    public static final String EXPAND = "expand";

    public WR_UserCenter(Context context) {
        this.mContext = context;
    }

    //获取TvId、加密V、publicKey
    @JavascriptInterface
    public String getDeviceInfo() {
        WLog.i(TAG,"getDeviceInfo");
        // The JSON text is built by hand: each entry appends "key":"value", and the trailing comma
        // is cut before the closing brace is added.
        String deviceInfo = "{";
        Map<String, String> map = new HashMap<>();
        WLog.i(TAG,"IAuthInterface.KEY_TVID");
        map.put("tvId", AuthSDK.getInstance().getValue("tvid"));
        WLog.i(TAG,"IAuthInterface.KEY_DEVICEID");
        map.put("deviceId", AuthSDK.getInstance().getValue("deviceId"));
        WLog.i(TAG,"IAuthInterface.KEY_PUBLICKEY");
        map.put("publicKey", AuthSDK.getInstance().getValue("publicKey"));
        WLog.i(TAG,"IAuthInterface.KEY_ENCRYPTV");
        map.put("encryptV", AuthSDK.getInstance().getValue("encryptV"));
        WLog.i(TAG,"NetUtils.getMacAddress(mContext) ");
        map.put("mac", AuthSDK.getInstance().getValue("mac"));
        map.put("siteId", BuildType.SITE_ID);
        map.put("sdkVersion", "1.1.0");
        // Key order follows HashMap iteration, so the page has to look fields up by name.
        for (String key : map.keySet()) {
            deviceInfo += "\"" + key + "\":\"" + map.get(key) + "\",";
        }
        // Drops the last comma; the map always holds seven entries, so there is always one to
        // remove.
        deviceInfo = deviceInfo.substring(0, deviceInfo.length() - 1) + "}";
        WLog.i(TAG,"getDeviceInfo end");
        return deviceInfo;
    }

    //获取知网号、token
    @JavascriptInterface
    public String getUserInfo() {
        WLog.i(TAG,"getUserInfo");
        // phone, token and userKey come from AuthSDK and the other three from the preference file,
        // so values saved only to AuthSDK, such as vipState, are not returned here.
        Map<String, String> map = new HashMap<>();
        map.put("phone", AuthSDK.getInstance().getValue("phone"));
        map.put("token", AuthSDK.getInstance().getValue("token"));
        map.put("userKey", AuthSDK.getInstance().getValue("userKey"));
        //取本地
        map.put(HEADURL, PreferenceHelper.getString(mContext, CFG_FILE,HEADURL));
        map.put(LOGINTYPE, PreferenceHelper.getString(mContext, CFG_FILE,LOGINTYPE));
        map.put(EXPAND,PreferenceHelper.getString(mContext, CFG_FILE,EXPAND));

        // JSONObject serializes the map, quoting keys and values itself.
        String userInfo = new JSONObject(map).toString();

        WLog.i(TAG,"getUserInfo end");
        return userInfo;
    }

    //userCenter home回传 set userInfo到native
    @JavascriptInterface
    public void setUserInfo(String jsonData){
        WLog.i(TAG, "setUserInfo");
        // All fields are read before anything is saved, so a missing token or userKey, or text
        // that is not JSON, throws before any store and leaves earlier values in place; the
        // exception is only printed.
        try {
            JSONObject data = new JSONObject(jsonData);
            // phone, headUrl, loginType, expand and vipExpireTime fall back to an empty string and
            // vipState to "0" when absent, and these defaults overwrite whatever was stored
            // before.
            String phone = data.optString("phone", "");
            String token = data.getString("token");
            String userKey = data.getString("userKey");
            String headUrl = data.optString(HEADURL,"");//头像地址
            String loginType = data.optString(LOGINTYPE,"");//登录类型
            String expand = data.optString(EXPAND,"");  //扩展字段
            String vipState= data.optString("vipState","0");   //用户vip状态
            String vipExpireTime = data.optString("vipExpireTime","");  //vip过期时间

            AuthSDK.getInstance().saveValue("phone", phone);
            AuthSDK.getInstance().saveValue("token", token);
            AuthSDK.getInstance().saveValue("userKey", userKey);
            AuthSDK.getInstance().saveValue("vipState", vipState);
            AuthSDK.getInstance().saveValue("vipExpireTime", vipExpireTime);
            AuthSDK.getInstance().saveValue(HEADURL, headUrl);
            AuthSDK.getInstance().saveValue(LOGINTYPE, loginType);
            AuthSDK.getInstance().saveValue(EXPAND, expand);

            // userKey is also passed to statistics, under the lowercase key userkey.
            WasuStatistics.getInstance().setValue("userkey",userKey);
            // These three go to both AuthSDK and the preference file; getUserInfo reads the
            // preference copy.
            PreferenceHelper.putString(mContext, CFG_FILE,HEADURL,headUrl);
            PreferenceHelper.putString(mContext, CFG_FILE,LOGINTYPE,loginType);
            PreferenceHelper.putString(mContext, CFG_FILE,EXPAND,expand);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WLog.i(TAG,"setUserInfo end");
    }

    @JavascriptInterface
    public boolean OnError(int errcode,String msg) {
        WLog.i(TAG,"OnError");
        boolean ret = false;
        // Only code 1 acts: it starts a device login and returns true at once, before the login
        // result arrives; codes 2, 3 and any other return false.
        switch (errcode) {
            case 1:
                //设备未登录，重新登录
                AuthSDK.getInstance().deviceLogin(new AuthListener() {

                    // Only a success (what 0) is logged; a failed login is not reported back to
                    // the page.
                    @Override
                    public void result(int what, String errMsg, Object data) {
                        if (what == 0) {
                            Log.i(TAG,"login success!!!!!");
                        }
                    }
                });
                ret = true;
                break;
            case 2:
                ret = false;
                break;
            case 3:
                ret = false;
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }


    @JavascriptInterface
    public void goToHome() {
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            // The current Activity is finished first, then an intent carrying
            // FLAG_ACTIVITY_CLEAR_TOP is handed to IntentMap.startIntent to open ActivityMain.
            activity.finish();
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            IntentMap.startIntent(activity, intent, null, null, ActivityMain.class);
        }
    }

    @JavascriptInterface
    public void closePage() {
        // Only finishes the host Activity; nothing else is started.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            activity.finish();
        }
    }

}
