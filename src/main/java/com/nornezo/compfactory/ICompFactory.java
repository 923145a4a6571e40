/*
 * Interface for factories that build the app's payment dialog, service proxy, login dialog, web
 * view and image ad views, so callers depend only on this contract and not on one implementation.
 */
package com.nornezo.compfactory;

import android.content.Context;
import android.view.View;

import com.nornezo.ad.vast.util.AdRequestParams;
import com.nornezo.comp.pay.DialogPay;
import com.nornezo.model.upmproxy.UpmProxy;
import com.nornezo.model.userlogin.DialogLogin;
import com.nornezo.model.wasuwebview.WasuWebView;

public interface ICompFactory {
    //支付
    DialogPay createUniPay(Context context, String IPTVId);

    UpmProxy createUpmProxy(Context context);
    //登录
    DialogLogin createUniLogin(Context context, String url);
    //webview
    WasuWebView createWasuWebView(Context context);
    //广告
    View createImageAdView(Context context, String url, String key, int timeType, int type, int from, AdRequestParams requestpamars);
}
