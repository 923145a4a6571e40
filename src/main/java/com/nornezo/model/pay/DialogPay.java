/*
 * Shows a payment page in a full-screen dialog built around a supplied web view. The constructors
 * attach the view and a JavaScript bridge. onStart builds the pay URL from AuthManager values and
 * payParams and loads it, and the page reports back through JsBridge. The listener hears 0 for
 * success and 1 otherwise. Because each bridge callback clears the listener after use, only the
 * first report among the bridge callbacks and onStop reaches it.
 */
package com.nornezo.model.pay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;

import com.nornezo.authsdk.AuthManager;
import com.nornezo.model.wasuwebview.WasuWebView;
import com.nornezo.module.http.HttpManager;
import com.nornezo.module.log.LogManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import sta.util.ScreenUtil;

/**
 * 支付对话框界面
 */

public class DialogPay extends Dialog {
    protected WasuWebView webView;
    protected String url;
    protected PayParams payParams;
    private boolean wasuPage = true;
    protected PayStatusListener payListener;

    public DialogPay(Context ctx, WasuWebView webView, String url) {
        super(ctx);
        this.webView = webView;
        this.url = url;
        setupWindow(ctx);
    }

    public DialogPay(Context context, WasuWebView webView, String accessUrl, int themeResId) {
        super(context, themeResId);
        this.webView = webView;
        this.url = accessUrl;
        setupWindow(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void setupWindow(Context ctx) {
        // With no view or URL, the window is left unconfigured and no bridge is added.
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }

        // A view can have only one parent, so the web view is detached before setContentView;
        // otherwise adding it throws IllegalStateException.
        if (webView.getParent() != null) {
            ((ViewGroup)webView.getParent()).removeView(webView);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(webView);
        Rect rect = ScreenUtil.getScreenRect(getContext());
        getWindow().setLayout(rect.width(), rect.height());
        webView.injectBaseJsObject();
        webView.addJavascriptInterface(new JsBridge(), "WR_Term");
        setCancelable(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (webView != null)
            loadPayUrl();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogManager.debug("DialogPay", "onStop ");
        if (webView != null) {
            if (payListener != null) {
                // If no bridge callback has cleared the listener, stopping the dialog reports
                // failure (state 1).
                payListener.onPay(1, 0);
            }
            webView.loadUrl("about:blank");
        }
    }

    protected String buildOrderId() {
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
        String orderTime = timeFormat.format(new Date());
        // Joins the tvid, a yyyyMMddHHmmss timestamp and an unpadded random number from 0 to 999;
        // for example, random 0.042 adds "42".
        String orderId = AuthManager.getInstance().getValue("tvid") + orderTime + ((int) (Math.random() * 1000));
        return orderId;
    }

    public String buildPayUrl(String payUrl, Map<String, String> params) {
        // Writes into the caller's map, overwriting any existing entries with these keys.
        params.put("tvId", AuthManager.getInstance().getValue("tvid"));
        params.put("deviceId", AuthManager.getInstance().getValue("deviceId"));
        params.put("manufacturer", AuthManager.getInstance().getValue("tvid"));
        String url = HttpManager.buildUrl(payUrl, params);
        return url;
    }

    protected void loadPayUrl() {
        Map<String, String> params = new HashMap<>();
        String tvid = AuthManager.getInstance().getValue("tvid");

        params.put("showPayType", "0");
        if (!TextUtils.isEmpty(tvid)) {
            // showPayType becomes "3" only for a tvid starting with this prefix.
            if (tvid.subSequence(0, 9).equals("2710AC003")) {
                params.put("showPayType", "3");
            }
        }
        params.put("v", "2");
        params.put("cmsOrderKey", buildOrderId());
        params.put("siteId", AuthManager.getInstance().getValue("siteId"));
        params.put("userKey", AuthManager.getInstance().getValue("userKey"));
        params.put("token", AuthManager.getInstance().getValue("token"));
        params.put("phone", AuthManager.getInstance().getValue("phone"));
        // A missing payParams throws from onStart, after the common parameters have been filled
        // in.
        if (payParams == null) {
            throw new IllegalArgumentException("没有设置支付参数");
        }

        // Types match case-insensitively. MiguyyPay is sent as optType GodBuy and marked by
        // thirdChannel below; any other unknown type throws.
        if (payParams.getPayType().equalsIgnoreCase("MiguyyPay")) {
            params.put("optType", "GodBuy");
        } else {
            params.put("optType", payParams.getPayType());
        }
        params.put("price", payParams.getPrice() + "");
        params.put("resourceName", payParams.getResourceName());

        if (payParams.getPayType().equalsIgnoreCase("GodBuy")) {
            params.put("resourceId", payParams.getResourceId());
        } else if (payParams.getPayType().equalsIgnoreCase("PlanBuy")) {
            params.put("planBizId", payParams.getResourceId());
        } else if (payParams.getPayType().equalsIgnoreCase("HaixinPay")) {
            params.put("TradeNo", payParams.getTradeNo());
            params.put("notifyUrl", payParams.getNotifyUrl());
        } else if (payParams.getPayType().equalsIgnoreCase("MiguyyPay")) {
            params.put("thirdChannel", "migu_yy");
            params.put("thirdIndentId", payParams.getThirdIndentId());
            params.put("resourceId", payParams.getResourceId());
        } else {
            throw new IllegalArgumentException("该支付类型目前不支持：" + payParams.getPayType());
        }

        String url = buildPayUrl(this.url, params);
        LogManager.debug("DialogPay", "pay url: " + url);
        webView.loadUrl(url);
    }

    class JsBridge {
        @JavascriptInterface
        public void callback_pay(final String result) {
            LogManager.debug("DialogPay", "pay result: " + result);
            // WebView calls bridge methods on a background thread, so listener calls and dismiss
            // are posted to the view's UI thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (payListener != null && result != null) {
                        try {
                            // Only the text before the first comma counts: "true,123" reports 0,
                            // while "false" or anything else reports 1. The listener is cleared
                            // before dismiss, so onStop reports nothing more.
                            boolean retValue = Boolean.valueOf(result.split(",")[0]);
                            LogManager.debug("DialogPay", "retValue: " + retValue);
                            payListener.onPay(retValue ? 0 : 1, 0);
                            payListener = null;
                            dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void showMsg(final String msg) {
            LogManager.debug("DialogPay", "showMsg: " + msg);
        }

        @JavascriptInterface
        public void callback_alipay(final boolean success) {
            LogManager.debug("DialogPay", "showMsg: " + success);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (payListener != null) {
                        payListener.onPay(success ? 0 : 1, 0);
                        payListener = null;
                    }
                }
            });
        }

        @JavascriptInterface
        public void isWasuPage(boolean b) {
            LogManager.debug("DialogPay", "isWasuPage: " + b);
            wasuPage = b;
        }
    }

    public interface PayStatusListener {
        /**
         * In every call here, state is 0 for success and 1 otherwise, and errorCode is 0.
         */
        void onPay(int state, int errorCode);
    }
}
