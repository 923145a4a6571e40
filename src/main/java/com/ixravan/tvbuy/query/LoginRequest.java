/*
 * Logs a set-top box into the portal. calSign fills programInfo with signed login parameters, and
 * parseParam reads the reply. On status 0 it stores the returned uid, stbid and cookies through
 * synCookies, then a message tells the handler the outcome. Success and rejection both arrive as
 * MSG_LOG_SUCCESS, told apart by arg1, while only errors routed to requestError produce
 * MSG_LOG_FAILED.
 */
package com.ixravan.tvbuy.query;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixravan.tvbuy.entity.LoginData;
import com.ixravan.tvbuy.util.Config;
import com.ixravan.tvbuy.util.DateUtils;
import com.ixravan.tvbuy.util.DefaultSTBUtils;
import com.ixravan.tvbuy.util.MyLog;
import com.ixravan.tvbuy.util.SharedPrefsUtils;

import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public class LoginRequest extends TVBuyRequest {


    private Context context;


    public LoginRequest(Handler handler, Context context) {
        super(handler);
        this.context = context;

    }


    @Override
    public void calSign() {


        Date curDate = new Date();
        // The current instant is shifted from the device zone to GMT+8 and then formatted as a
        // 14-digit yyyyMMddHHmmss string.
        curDate = DateUtils.changeTimeZone(curDate, DateUtils.getTimeZone(), TimeZone.getTimeZone("GMT+8"));
        String expiredTime = DateUtils.formatDate(curDate, "yyyyMMddHHmmss");


        stbId = DefaultSTBUtils.getMacAddress(context);
        // Cleared first so a repeated call does not carry over an earlier sign or stale values.
        programInfo.clear();
        programInfo.put("app_key", appKey);
        programInfo.put("backurl", "tvshop://ott.shop.example/exit");
        programInfo.put("expired_time", expiredTime);
        programInfo.put("format", "json");
        programInfo.put("user_id", stbId);
        programInfo.put("version", "1.0");


        // sign is put only after createSign returns, so programInfo holds the six entries above,
        // with no sign, while createSign runs.
        String sign = createSign();

        programInfo.put("sign", sign);
        Log.d("tvbuy.sdk", programInfo.toString());
    }

    @Override
    public boolean parseParam(JsonElement data, Map<String, String> params) {

        Log.i("tvbuy.sdk", "Parse login response:" + data);
        Gson gson = new Gson();
        JsonObject body = data.getAsJsonObject();
        JsonObject dataObject = body.get("data").getAsJsonObject();
        int result = 0;
        if (body.get("status").getAsInt() == 0) {

            LoginData loginData = gson.fromJson(dataObject, LoginData.class);
            synCookies("http://portal.example", loginData);
        } else {
            result = 1;
        }


        Message msg = handler.obtainMessage();
        msg.what = Config.MSG_LOG_SUCCESS;
        msg.arg1 = result;
        // arg1 0 is delivered at once, while a rejected login (arg1 1) is delivered after 3000 ms.
        // obj is left unset in both cases.
        if (msg.arg1 == 0) {
            handler.sendMessage(msg);
        } else {
            handler.sendMessageDelayed(msg, 3000);
        }
        return true;
    }

    @Override
    public void requestError(String errorMessage) {

        Message m = Message.obtain();
        m.what = Config.MSG_LOG_FAILED;
        m.arg1 = HttpRequestConstant.CODE_FAILED;
        if (handler != null) {
            handler.sendMessageDelayed(m, 3000);
        }

        Log.e("tvbuy.sdk", "Login tech.ixravan.livetvbuy.request failed");
    }


    public void synCookies(String url, LoginData data) {

        Log.e("test", "response cookie count " + data.cookies().size());


        // createInstance has to precede CookieSyncManager.getInstance below, which throws
        // otherwise.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // uid and stbid are saved in shared preferences before any cookie is set.
        SharedPrefsUtils.setIntegerPreference(context, "uid", data.getUid());
        SharedPrefsUtils.setStringPreference(context, "stbid", data.getStbid());
        for (String s : data.cookies()) {
            // Keeps each entry up to and including its first ';'. The whole of "uid=42;" is kept.
            // An entry without ';' is kept whole.
            int end = s.indexOf(";");
            cookieManager.setCookie(url, end < 0 ? s : s.substring(0, end + 1));
        }

        CookieSyncManager.getInstance().sync();
        // Read back only to log whether the portal URL now has any cookie.
        String logcookie = CookieManager.getInstance().getCookie(url);
        MyLog.Logd("test", "response code: cookie set: " + (logcookie != null));
    }


}
