/*
 * Sends fire-and-forget statistics requests through AlibcMtop. Each method reads a user name from
 * SharePreUtil and a device id from DeviceUtil, builds one of the request objects and only logs
 * the outcome. taoKeFirstLoginAnalysis stores an expiry seven days ahead and always sends.
 * taoKeLoginAnalysis sends only with a valid login session and once the time from
 * SharePreUtil.getTaoKeLogin has passed. The JHS and detail methods need a logged-in user and send
 * every time.
 */
package com.zalriria.common.util;

import android.content.Context;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.login.LoginService;
import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.common.request.RequestTaoKeDetailAnalysis;
import com.zalriria.common.request.RequestTaoKeJHSAnalysis;
import com.zalriria.common.request.RequestTaoKeLoginAnalysis;

public class TaoKeAnalysisUtil {


    /**
     * 检测登录状态
     */
    public static void taoKeLoginAnalysis(Context context) {
        if (context == null) return;
        String userName = SharePreUtil.getString(context, "username");
        String stbId = DeviceUtil.getStbID();
        TvBuyLog.d("TaoKeAnalysisUtil", "login stbId ：" + stbId);
        // Without a valid MemberSDK session nothing is sent.
        if (!MemberSDK.getService(LoginService.class).checkSessionValid()) {
            return; // 未登录
        } else {
            long tvBuyTaoKeLogin = SharePreUtil.getTaoKeLogin(context);
            // Skips while the current time is before the timestamp SharePreUtil.getTaoKeLogin
            // returns.
            if (System.currentTimeMillis() < tvBuyTaoKeLogin) {
                return; // 没到期
            }
        }
        AlibcMtop alibcMtop = AlibcMtop.getInstance();
        RequestTaoKeLoginAnalysis request = new RequestTaoKeLoginAnalysis(userName, stbId);
        TvBuyLog.d("TaoKeAnalysisUtil", "taoKeLoginAnalysis.request:" + request.toString());
        // Asynchronous. Both outcomes are only logged, and no state is updated here after sending.
        alibcMtop.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int taskId, NetworkResponse networkResponse) {
                String json = networkResponse.jsonData;
                TvBuyLog.d("TaoKeAnalysisUtil", "taoKeLoginAnalysis.loginSuccess : " + json);
            }

            @Override
            public void onError(int taskId, NetworkResponse networkResponse) {
                TvBuyLog.d("TaoKeAnalysisUtil", "taoKeLoginAnalysis.onError errorCode:  " + networkResponse.errorCode + " errorMsg:" + networkResponse.errorMsg);
            }
        }, request);
    }


    /**
     * 首次登陆 统计用户（7天有效期）
     */
    public static void taoKeFirstLoginAnalysis(Context context, String userName) {
        // Runs without a context null check or session check. context goes straight to
        // SharePreUtil.
        String stbId = DeviceUtil.getStbID();
        TvBuyLog.d("TaoKeAnalysisUtil", "login stbId ：" + stbId);
        // 7 * 24 * 60 * 60 is 604800 in int, and multiplying by 1000L yields 604,800,000 ms as a
        // long.
        long expire = System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000L;
        // Saved before the request is sent, so the expiry is stored even if the request then
        // fails.
        SharePreUtil.saveTvBuyTaoKe(context, expire);
        AlibcMtop alibcMtop = AlibcMtop.getInstance();
        RequestTaoKeLoginAnalysis request = new RequestTaoKeLoginAnalysis(userName, stbId);
        TvBuyLog.d("TaoKeAnalysisUtil", "taoKeFirstLoginAnalysis.request:" + request.toString());
        alibcMtop.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int taskId, NetworkResponse networkResponse) {
                String json = networkResponse.jsonData;
                TvBuyLog.d("TaoKeAnalysisUtil", "taoKeFirstLoginAnalysis.loginSuccess : " + json);
            }

            @Override
            public void onError(int taskId, NetworkResponse networkResponse) {
                TvBuyLog.d("TaoKeAnalysisUtil", "taoKeFirstLoginAnalysis.onError errorCode:  " + networkResponse.errorCode + " errorMsg:" + networkResponse.errorMsg);
            }
        }, request);
    }

    /**
     * 检测登录状态，并进行聚划算数据统计
     */
    public static void taoKeJHSAnalysis(Context context) {
        if (context == null) return;
        // Uses the MemberSDK session check, as taoKeLoginAnalysis does.
        if (!MemberSDK.getService(LoginService.class).checkSessionValid()) {
            return; // 未登录
        }
        String stbId = DeviceUtil.getStbID();
        String userName = SharePreUtil.getString(context, "username");
        AlibcMtop alibcMtop = AlibcMtop.getInstance();
        // Arguments are in the order stbId, userName, the reverse of RequestTaoKeLoginAnalysis.
        RequestTaoKeJHSAnalysis request = new RequestTaoKeJHSAnalysis(stbId, userName);
        TvBuyLog.d("TaoKeAnalysisUtil", "taoKeJHSAnalysis.request:" + request.toString());
        alibcMtop.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int taskId, NetworkResponse networkResponse) {
                String json = networkResponse.jsonData;
                TvBuyLog.d("TaoKeAnalysisUtil", "taoKeJHSAnalysis.loginSuccess : " + json);
            }

            @Override
            public void onError(int taskId, NetworkResponse networkResponse) {
                TvBuyLog.d("TaoKeAnalysisUtil", "taoKeJHSAnalysis.onError errorCode:  " + networkResponse.errorCode + " errorMsg:" + networkResponse.errorMsg);
            }
        }, request);
    }


    /**
     * 商详页数据统计
     */
    public static void taoKeDetailAnalysis(Context context, String text_id) {
        if (context == null) return;
        TvBuyLog.d("TaoKeAnalysisUtil", "detail tid ：" + text_id);
        // Login here is decided by UserManager.isLogin, not by the MemberSDK session.
        boolean islogin = UserManager.isLogin();
        if (!islogin) {
            return; // 未登录
        }
        AlibcMtop alibcMtop = AlibcMtop.getInstance();
        String userName = SharePreUtil.getString(context, "username");
        String stbId = DeviceUtil.getStbID();
        // The last two constructor arguments are passed as null.
        RequestTaoKeDetailAnalysis detailAnalysis = new RequestTaoKeDetailAnalysis(stbId, userName, text_id, null, null);
        TvBuyLog.d("TaoKeAnalysisUtil", "taoKeDetailAnalysis.request:" + detailAnalysis.toString());
        alibcMtop.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                String json = networkResponse.jsonData;
                TvBuyLog.d("TaoKeAnalysisUtil", "taoKeDetailAnalysis.loginSuccess:" + json);
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                TvBuyLog.d("TaoKeAnalysisUtil", "taoKeDetailAnalysis.onError errorCode:  " + networkResponse.errorCode + " errorMsg:" + networkResponse.errorMsg);
            }
        }, detailAnalysis);
    }


}
