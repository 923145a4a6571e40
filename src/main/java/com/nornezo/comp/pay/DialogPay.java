/*
 * Shows a supplied WebView full-screen as a payment dialog. Construction moves the WebView into
 * the dialog and exposes JsImp to the page. setPayInfo must follow before the dialog starts,
 * because onStart builds the pay URL from PayInfo and AuthSDK values and loads it. The page
 * reports the outcome through JsImp, which notifies the listener once and clears it, so onStop
 * reports failure only when no result arrived.
 */
package com.nornezo.comp.pay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.model.wasuwebview.WasuWebView;
import com.nornezo.module.http.HttpRequestModule;
import com.nornezo.module.log.WLog;
import sta.util.ScreenUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 封装webView，作为支付窗口
 */
public class DialogPay extends Dialog {
    /**
     * Status codes passed as the first argument of PayStatusListener.onPay.
     */
    public static final int PAY_STATUS_OK = 0;
    public static final int PAY_STATUS_FAILED = 1;

    /**
     * Every call in this class passes 0 as value.
     */
    public interface PayStatusListener {
        /* 支付流程结束 */
        void onPay(int status, int value);
    }

    /* 支付信息 */
    protected PayInfo mPayInfo;
    /* 支付UI */
    protected WasuWebView mWebView;
    /* 支付状态回调 */
    protected PayStatusListener mPayCallback;
    /* 请求地址 */
    protected String mPayUrl;

    /**
     * init runs inside the constructor, so the WebView and URL fields are set first.
     */
    public DialogPay(Context context, WasuWebView webView, String payUrl) {
        super(context);
        mWebView = webView;
        mPayUrl = payUrl;
        init(context);
    }

    public DialogPay(Context context, WasuWebView webView, String payUrl, int themeResId) {
        super(context, themeResId);
        mWebView = webView;
        mPayUrl = payUrl;
        init(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void init(Context context) {
        // Without a WebView or URL the dialog gets no content and no bridge.
        if (mWebView == null || TextUtils.isEmpty(mPayUrl))
            return;

        /* 支付UI */
        if (mWebView.getParent() != null)
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);

        // The WebView is removed from any earlier parent because a view can have only one parent.
        // The title feature must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setContentView(mWebView);

        Rect size = ScreenUtil.getScreenRect(getContext());
        getWindow().setLayout(size.width(), size.height());

        /* webview属性 */
        mWebView.injectBaseJsObject();
        // Page scripts reach JsImp as window.WR_Term.
        mWebView.addJavascriptInterface(new JsImp(), "WR_Term");
        this.setCancelable(true);
    }

    /**
     * Call before show: onStart throws IllegalArgumentException if no PayInfo is set.
     */
    public void setPayInfo(PayInfo info, PayStatusListener cb) {
        mPayInfo = info;
        mPayCallback = cb;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mWebView != null)
            openPayPage();
    }

    @Override
    protected void onStop() {
        super.onStop();
        WLog.d("DialogPay", "onStop ");
        // A listener that is still set means the page sent no result, so closing counts as
        // failure. Loading a blank page replaces the pay page, so it can no longer call back.
        if (mWebView != null) {
            if (mPayCallback != null)
                mPayCallback.onPay(PAY_STATUS_FAILED, 0);

            mWebView.loadUrl("about:blank");
        }
    }

    /**
     * Concatenates tvid, a 14-digit local timestamp and an unpadded random number from 0 to 999,
     * so the length varies. Two orders in the same second differ only by the random part.
     */
    protected String generateClientOrder() {
        String order = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE).format(new Date());
        String token = AuthSDK.getInstance().getValue("tvid") + order + (int) (Math.random() * 1000);
        return token;
    }

    /**
     * Adds the three device keys to the caller's own map, replacing same-named entries, including
     * the deviceId a gold-coin order took from PayInfo. It then composes the URL from that map.
     */
    public String buildPayUrl(String url, Map<String, String> args) {
        String tvId = AuthSDK.getInstance().getValue("tvid");
        String deviceId = AuthSDK.getInstance().getValue("deviceId");
        String manufacturer = AuthSDK.getInstance().getValue("tvid");

        args.put("tvId", tvId);
        args.put("deviceId", deviceId);
        args.put("manufacturer", manufacturer);
        String fullUrl = HttpRequestModule.composeUri(url, args);
        return fullUrl;
    }

    /**
     * Common parameters go in first, then the ones for the pay type. The type is matched ignoring
     * case.
     */
    protected void openPayPage() {
        // 通用参数
        Map<String, String> param = new HashMap<String, String>();
        String tvId = AuthSDK.getInstance().getValue("tvid");
        String showPayType = "0";
        // Devices whose tvid has this prefix get showPayType "3"; all others get "0".
        if(!TextUtils.isEmpty(tvId) && tvId.startsWith("2710AC003")) {
                showPayType = "3";
        }
        param.put("showPayType", showPayType);
        param.put("v", "2");
        param.put("cmsOrderKey", generateClientOrder());
        param.put("siteId", AuthSDK.getInstance().getValue("siteId"));
        param.put("userKey", AuthSDK.getInstance().getValue("userKey"));
        param.put("token", AuthSDK.getInstance().getValue("token"));
        param.put("phone", AuthSDK.getInstance().getValue("phone"));

        if (mPayInfo == null)
            throw new IllegalArgumentException("没有设置支付参数");

        // Gold-coin orders send a count, device and return URL instead of a price.
        if (mPayInfo.getPayType().equalsIgnoreCase(PayInfo.PAY_TYPE_GOLDCOIN)) {
            param.put("optType", mPayInfo.getPayType());
            param.put("num", mPayInfo.getNum() + "");
            param.put("deviceId", mPayInfo.getDeviceId());
            param.put("return_url", mPayInfo.getReturnUrl());
        } else {
            // MiguyyPay orders are sent with optType GodBuy, yet still take their own branch
            // below, because that chain tests getPayType rather than optType.
            if(mPayInfo.getPayType().equalsIgnoreCase(PayInfo.PAY_TYPE_Miguyy)) {
                param.put("optType", PayInfo.PAY_TYPE_DEMAND);
            } else {
                param.put("optType", mPayInfo.getPayType());
            }
            // The price goes out through string concatenation, e.g. 10 becomes "10.0" and 12.5
            // becomes "12.5".
            param.put("price", mPayInfo.getPrice() + "");
            param.put("resourceName", mPayInfo.getResourceName());
            if (mPayInfo.getPayType().equalsIgnoreCase(PayInfo.PAY_TYPE_DEMAND)) {
                // 按需支付
                param.put("resourceId", mPayInfo.getResourceId());
            } else if (mPayInfo.getPayType().equalsIgnoreCase(PayInfo.PAY_TYPE_PLAN)) {
                // 包月支付
                param.put("planBizId", mPayInfo.getResourceId());
            } else if (mPayInfo.getPayType().equalsIgnoreCase(PayInfo.PAY_TYPE_Haixin)) {
                // 第三方交易号支付
                param.put("TradeNo", mPayInfo.getThirdTradeNo());
                param.put("notifyUrl", mPayInfo.getThirdNotifyUrl());
            } else if (mPayInfo.getPayType().equalsIgnoreCase(PayInfo.PAY_TYPE_Miguyy)){
                // 咪咕视频支付
                param.put("thirdChannel", "migu_yy");
                param.put("thirdIndentId", mPayInfo.getThirdIndentID());
                param.put("resourceId", mPayInfo.getResourceId());

            } else {
                // This is thrown from onStart, so an unknown type fails when the dialog starts.
                throw new IllegalArgumentException("该支付类型目前不支持：" + mPayInfo.getPayType());
            }
        }

        String url = buildPayUrl(mPayUrl, param);
        WLog.d("DialogPay", "pay url: " + url);
        mWebView.loadUrl(url);
    }

    /**
     * Page script calls these methods on a WebView background thread. The ones that touch the
     * listener post their work to the WebView's UI thread.
     */
    class JsImp {
        @JavascriptInterface
        public void callback_pay(final String payResult) {
            WLog.d("DialogPay", "pay result: " + payResult);
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (mPayCallback != null && payResult != null) {
                        try {
                            // Only the first comma-separated field counts. "true,123" gives OK,
                            // while "1", "yes" or an empty string give FAILED, since
                            // Boolean.valueOf accepts only "true" ignoring case.
                            String[] payInfo = payResult.split(",");
                            boolean retValue = Boolean.valueOf(payInfo[0]);
                            WLog.d("DialogPay", "retValue: " + retValue);
                            mPayCallback.onPay(retValue ? PAY_STATUS_OK : PAY_STATUS_FAILED, 0);
                            // Clearing the listener before dismiss keeps onStop, which dismiss
                            // triggers, from reporting a second, failed result.
                            mPayCallback = null;
                            dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void showMsg(String msg) {
            WLog.d("DialogPay", "showMsg: " + msg);
        }

        @JavascriptInterface
        public void callback_alipay(final boolean success) {
            WLog.d("DialogPay", "showMsg: " + success);
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (mPayCallback != null) {
                        mPayCallback.onPay(success ? PAY_STATUS_OK : PAY_STATUS_FAILED, 0);
                        mPayCallback = null;
                    }
                }
            });

        }

        /**
         * Records the flag the page sends in wasuPage, which starts as true.
         */
        @JavascriptInterface
        public void isWasuPage(boolean ret) {
            WLog.d("DialogPay", "isWasuPage: " + ret);
            wasuPage = ret;
        }
    }

    private boolean wasuPage = true;
}
