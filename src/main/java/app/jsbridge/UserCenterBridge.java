/*
 * Serves the web user center. It reads device identity and the signed-in user from AuthManager and
 * the usercenter preference store, saves a user record sent by the page, and reacts to errors the
 * page reports. setUserInfo writes headUrl, loginType and expand to both AuthManager and
 * preferences, and getUserInfo reads those three back from preferences, so both must use the same
 * keys. Navigation methods act only when the Context is an Activity.
 */
package app.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.w.router.compat.IntentMap;
import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthManager;
import com.nornezo.module.log.LogManager;

import app.events.RankHolder;
import app.config.AppConfig;
import sta.util.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心
 */
public class UserCenterBridge {

    private Context context;

    public UserCenterBridge(Context context) {
        this.context = context;
    }

    /**
     * 查询设备信息, 以JSON字符串返回
     */
    @JavascriptInterface
    public String getDeviceInfo() {
        LogManager.info("WR_UserCenter", "getDeviceInfo");
        Map<String, String> params = new HashMap<String, String>();
        //TVID
        LogManager.info("WR_UserCenter", "IAuthInterface.KEY_TVID");
        // Every value comes from AuthManager at call time; a missing value ends up as the text
        // null inside quotes.
        params.put("tvId", AuthManager.getInstance().getValue("tvid"));
        //设备ID
        LogManager.info("WR_UserCenter", "IAuthInterface.KEY_DEVICEID");
        params.put("deviceId", AuthManager.getInstance().getValue("deviceId"));
        //公钥
        LogManager.info("WR_UserCenter", "IAuthInterface.KEY_PUBLICKEY");
        params.put("publicKey", AuthManager.getInstance().getValue("publicKey"));
        LogManager.info("WR_UserCenter", "IAuthInterface.KEY_ENCRYPTV");
        params.put("encryptV", AuthManager.getInstance().getValue("encryptV"));
        //MAC地址
        LogManager.info("WR_UserCenter", "NetUtils.getMacAddress(mContext) ");
        String mac = AuthManager.getInstance().getValue("mac");
        params.put("mac", mac);
        params.put("siteId", AppConfig.siteId);
        params.put("sdkVersion", "1.1.0");
        // Each entry becomes "key":"value", and key order follows HashMap iteration, which is
        // unspecified.
        String data = "{";
        for (String key : params.keySet()) {
            data += "\"" + key + "\":" + "\"" + params.get(key) + "\",";
        }
        // Drops the comma after the last entry before closing the brace; seven keys are always
        // put, so that comma is always there.
        data = data.substring(0, data.length() - 1);
        data += "}";
        LogManager.info("WR_UserCenter", "getDeviceInfo end");
        return data;
    }


    /**
     * 获取用户信息
     */
    @JavascriptInterface
    public String getUserInfo() {
        // Stays empty if anything below throws, so script gets "" rather than null on failure.
        String data = "";
        try {
            LogManager.info("WR_UserCenter", "getUserInfo");
            Map<String, String> params = new HashMap<String, String>();

            //用户手机号
            params.put("phone", AuthManager.getInstance().getValue("phone"));
            //登录票据;
            String token = AuthManager.getInstance().getValue("token");
            params.put("token", token);
            //用户标识;
            params.put("userKey", AuthManager.getInstance().getValue("userKey"));

            // These three fields come from the usercenter preferences written by setUserInfo, not
            // from AuthManager.
            params.put("headUrl", PreferenceHelper.getString(context, "usercenter", "headUrl"));
            params.put("loginType", PreferenceHelper.getString(context, "usercenter", "loginType"));
            params.put("expand", PreferenceHelper.getString(context, "usercenter", "expand"));

            data = new JSONObject(params).toString();
            LogManager.info("WR_UserCenter", "getUserInfo end");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 保存网页传入的用户信息
     */
    @JavascriptInterface
    public void setUserInfo(String jsonData) {

        LogManager.info("WR_UserCenter", "setUserInfo");
        try {
            // All parsing finishes before any save, so malformed JSON or a missing token or
            // userKey (getString throws) leaves every stored value untouched and posts no event.
            JSONObject jsonObject = new JSONObject(jsonData);
            //用户手机号
            String phone = jsonObject.optString("phone","");
            //登录票据
            String token = jsonObject.getString("token");
            //用户标识
            String userKey = jsonObject.getString("userKey");
            String headUrl = jsonObject.optString("headUrl","");
            String loginType = jsonObject.optString("loginType","");
            String expand = jsonObject.optString("expand","");

            //VIP状态
            String vipState = jsonObject.optString("vipState", "0");
            //VIP过期时间
            String vipExpireTime = jsonObject.optString("vipExpireTime");

            // vipState defaults to "0" and vipExpireTime to an empty string when the page omits
            // them; phone, headUrl, loginType and expand default to empty.
            AuthManager.getInstance().saveValue("phone", phone);
            AuthManager.getInstance().saveValue("token", token);
            AuthManager.getInstance().saveValue("userKey", userKey);
            AuthManager.getInstance().saveValue("vipState", vipState);
            AuthManager.getInstance().saveValue("vipExpireTime", vipExpireTime);

            AuthManager.getInstance().saveValue("headUrl", headUrl);
            AuthManager.getInstance().saveValue("loginType", loginType);
            AuthManager.getInstance().saveValue("expand", expand);

            //保存用户中心相关变量
            PreferenceHelper.put(context, "usercenter", "headUrl", headUrl);
            PreferenceHelper.put(context, "usercenter", "loginType", loginType);
            PreferenceHelper.put(context, "usercenter", "expand", expand);


            // Posted only after all saves complete, and not at all when parsing failed.
            EventBus.getDefault().post(new RankHolder(1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogManager.info("WR_UserCenter", "setUserInfo end");
    }

    /**
     * 错误回调, 错误码为1时重新进行设备登录并返回true, 其余返回false
     *
     * @param errorCode 错误码
     * @param errorDesc 错误描述
     * @return 是否已处理
     */
    @JavascriptInterface
    public boolean OnError(int errorCode, String errorDesc) {
        LogManager.info("WR_UserCenter", "OnError");
        // Case 1 starts an asynchronous device login and returns true at once, before its result
        // is known; the listener only logs success, and a failed login is not reported to the
        // page. Case 3 and every other code return false without any action.
        switch (errorCode) {
            case 1:
                AuthManager.getInstance().deviceLogin(new AuthListener() {
                    @Override
                    public void result(int code, String desc, Object object) {
                        if (code == 0) {
                            Log.i("WR_UserCenter", "login success!!!!!");
                        }
                    }
                });
                return true;
            case 3:
                return false;
            default:
                return false;
        }
    }

    /**
     * 回到首页，主页面。
     */
    @JavascriptInterface
    public void goToHome() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Same sequence as goToHome in DeviceInfoBridge: finish first, then start a CLEAR_TOP
            // intent with null action and package through IntentMap.
            activity.finish();
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            IntentMap.startIntent(activity, intent,null,null);
        }
    }

    /**
     * 关闭当前网页页
     */
    @JavascriptInterface
    public void closePage() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Only finishes the Activity; a non-Activity Context makes this a no-op.
            activity.finish();
        }
    }
}
