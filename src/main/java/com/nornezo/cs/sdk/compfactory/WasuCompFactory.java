/*
 * Builds the SDK's UI components. Payment and login dialogs each get a fresh WasuWebView from
 * createWasuWebView, while the UPM proxy, the web view and the VAST image ad view are created
 * directly. The constructor refuses to build a factory until the logging, HTTP, data-fetch and
 * auth modules report themselves initialized. WasuPlayerSDK.init starts those modules, so it must
 * run before any factory is constructed.
 */
package com.nornezo.cs.sdk.compfactory;

import android.content.Context;
import android.view.View;

import com.nornezo.ad.vast.VASTView;
import com.nornezo.ad.vast.util.RequestPamars;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.sdk.comp.pay.DialogPay;
import com.nornezo.cs.sdk.comp.upmproxy.UpmProxy;
import com.nornezo.cs.sdk.comp.userlogin.DialogLogin;
import com.nornezo.cs.sdk.comp.wasuwebview.WasuWebView;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.http.HttpRequestModule;
import com.nornezo.module.log.WLog;

/**
 * 生产组件实例的工厂类
 */
public class WasuCompFactory implements ICompFactory {

    /**
     * Fails fast with IllegalStateException on the first uninitialized module, checked in the
     * order log, HTTP, data fetch, auth. No component can be created until all four checks pass.
     */
    public WasuCompFactory() {
        if (!WLog.getInstance().isInited()) {
            throw new IllegalStateException("WLog模块没有初始化");
        }
        if (!HttpRequestModule.getInstance().isInited()) {
            throw new IllegalStateException("HttpRequestModule没有初始化");
        }
        if (!DataFetchModule.getInstance().isInited()) {
            throw new IllegalStateException("DataFetchModule没有初始化");
        }
        if (!AuthSDK.getInstance().isInited()) {
            throw new IllegalStateException("AuthSDK没有初始化");
        }
    }

    /**
     * 生产支付组件实例
     */
    @Override
    public DialogPay createUniPay(Context context, String payUrl) {
        // Each call wraps a newly created web view, so two payment dialogs from this factory never
        // share one.
        DialogPay pay = new DialogPay(context, createWasuWebView(context), payUrl);
        return pay;
    }

    /**
     * 生产UPM组件实例
     */
    @Override
    public UpmProxy createUpmProxy(Context context) {
        UpmProxy pay = new UpmProxy(context);
        return pay;
    }

    /**
     * 生产登录组件实例
     */
    @Override
    public DialogLogin createUniLogin(Context context, String loginUrl) {
        DialogLogin login = new DialogLogin(context, createWasuWebView(context), loginUrl);
        return login;
    }

    /**
     * 生产WebView组件实例
     */
    @Override
    public WasuWebView createWasuWebView(Context context) {
        WasuWebView webView = new WasuWebView(context);
        return webView;
    }

    /**
     * 生产ImageView组件实例，仅类型为0时创建VASTView
     */
    @Override
    public View createImageAdView(Context context, String userId, String token, int width, int height, int adType, RequestPamars params) {
        // Only adType 0 yields a view; any other value, such as 1, returns null, so callers must
        // check the result before adding it to a layout.
        if(adType == 0) {
            VASTView vastView = new VASTView(context, userId, token, width, height, params);

            return vastView;
        }
        return null;
    }

}
