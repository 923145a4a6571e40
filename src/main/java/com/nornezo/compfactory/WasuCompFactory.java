/*
 * Implements the component factory by constructing each component directly. Construction refuses
 * to proceed unless the logging, HTTP, data-fetch and auth singletons are initialised, so those
 * modules must be set up before a factory is created. The payment and login dialogs each get a new
 * web view built by this same factory, and the ad method selects a view class from a numeric
 * source flag.
 */
package com.nornezo.compfactory;

import android.content.Context;
import android.view.View;

import com.nornezo.vast.VASTLogoStartView;
import com.nornezo.ad.vast.VASTView;
import com.nornezo.ad.vast.util.AdRequestParams;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.comp.pay.DialogPay;
import com.nornezo.model.upmproxy.UpmProxy;
import com.nornezo.model.userlogin.DialogLogin;
import com.nornezo.model.wasuwebview.WasuWebView;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.http.HttpRequestModule;
import com.nornezo.module.log.WLog;

public class WasuCompFactory implements ICompFactory {
    /**
     * Checks run in a fixed order and the first module that is not initialised throws
     * IllegalStateException, so a failed check means later modules were not checked.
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

    @Override
    public DialogPay createUniPay(Context context, String IPTVId) {
        // Each call builds a fresh web view for the dialog; dialogs never share one.
        return new DialogPay(context, createWasuWebView(context), IPTVId);
    }

    @Override
    public UpmProxy createUpmProxy(Context context) {
        return new UpmProxy(context);
    }

    @Override
    public DialogLogin createUniLogin(Context context, String url) {
        return new DialogLogin(context, createWasuWebView(context), url);
    }

    @Override
    public WasuWebView createWasuWebView(Context context) {
        return new WasuWebView(context);
    }

    @Override
    public View createImageAdView(Context context, String url, String key, int timeType, int type, int from, AdRequestParams requestpamars) {
        // from 1 gives the logo start view and from 0 the plain VAST view; any other value returns
        // null, so callers must handle a null view.
        if (from == 1) {
            return new VASTLogoStartView(context, url, key, timeType, type, requestpamars);
        } else if (from == 0) {
            return new VASTView(context, url, key, timeType, type, requestpamars);
        } else {
            return null;
        }

    }
}
