package com.nornezo.cs.sdk.compfactory;

import android.content.Context;
import android.view.View;

import com.nornezo.ad.vast.util.RequestPamars;
import com.nornezo.cs.sdk.comp.pay.DialogPay;
import com.nornezo.cs.sdk.comp.upmproxy.UpmProxy;
import com.nornezo.cs.sdk.comp.userlogin.DialogLogin;
import com.nornezo.cs.sdk.comp.wasuwebview.WasuWebView;

/**
 * 组件工厂接口
 */
public interface ICompFactory {

    /**
     * 获取支付工厂
     */
    DialogPay createUniPay(Context context, String payUrl);

    /**
     * 获取UpmProxy组件
     */
    UpmProxy createUpmProxy(Context context);


    /**
     * 获取登录工厂
     */
    DialogLogin createUniLogin(Context context, String loginUrl);

    /**
     * 获取WebView工厂
     */
    WasuWebView createWasuWebView(Context context);

    /**
     * 获取IMG广告视图VASTView
     */
    View createImageAdView(Context context, String userId, String screenSize, int adNumber, int height, int adType, RequestPamars params);

}
