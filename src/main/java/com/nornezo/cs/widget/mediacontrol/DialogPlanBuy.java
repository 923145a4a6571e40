/*
 * Shows a full-screen dialog whose web view loads the order page, adding the device and user
 * values from AuthSDK as query parameters. The page reports its result through the WR_Term
 * JavaScript bridge. The result is handled on the UI thread, the listener is told, and the dialog
 * is dismissed. Stopping the dialog for any reason reports failure, but the listener is cleared on
 * first use, so it hears exactly one result.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.graphics.Rect;
import android.app.Dialog;
import android.view.Window;
import android.webkit.JavascriptInterface;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.compfactory.WasuCompFactory;
import com.nornezo.model.wasuwebview.WasuWebView;
import com.nornezo.module.http.HttpRequestModule;
import com.nornezo.module.log.WLog;

import java.util.HashMap;
import java.util.Map;

import sta.util.ScreenUtil;

/**
 * The order page of a plan (the VIP month packages of a program's owner, assetFrom: "WASU", "SOHU"...): a web page
 * over the screen. The page tells its end through WR_Term.callback_pay("true|false,..."); closing it unpaid ends it
 * as failed.
 */
public class DialogPlanBuy extends Dialog {

    /**
     * Passed as the status argument of PayStatusListener.onPay; the value argument is always 0
     * here.
     */
    public static final int PAY_STATUS_OK = 0;
    public static final int PAY_STATUS_FAILED = 1;

    public interface PayStatusListener {
        void onPay(int status, int value);
    }

    private final WasuWebView webView;
    private final String orderUrl;
    private final String assetFrom;
    private PayStatusListener listener;

    public DialogPlanBuy(Context context, String orderUrl, String assetFrom, PayStatusListener listener) {
        super(context);
        this.orderUrl = orderUrl;
        this.assetFrom = assetFrom;
        this.listener = listener;
        webView = new WasuCompFactory().createWasuWebView(context);
        // Must be requested before setContentView, or the window rejects the feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(webView);
        Rect size = ScreenUtil.getScreenRect(getContext());
        // Sizes the window to the full screen rectangle, so the page covers the player.
        getWindow().setLayout(size.width(), size.height());
        // The page calls methods of JsImp under the name WR_Term.
        webView.addJavascriptInterface(new JsImp(), "WR_Term");
        setCancelable(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Built again each time the dialog starts, so the current AuthSDK values are sent.
        Map<String, String> params = new HashMap<>();
        params.put("assetFrom", assetFrom);
        params.put("tvId", AuthSDK.getInstance().getValue("tvid"));
        params.put("deviceId", AuthSDK.getInstance().getValue("deviceId"));
        params.put("siteId", AuthSDK.getInstance().getValue("siteId"));
        params.put("userKey", AuthSDK.getInstance().getValue("userKey"));
        params.put("token", AuthSDK.getInstance().getValue("token"));
        String url = HttpRequestModule.composeUri(orderUrl, params);
        WLog.d("DialogPlanBuy", "order url: " + url);
        webView.loadUrl(url);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When a paid result was already reported, finish does nothing, because the listener is
        // already null; otherwise closing unpaid counts as a failure.
        finish(PAY_STATUS_FAILED);
        // Blanks the page, so a reopened dialog does not show the old one while the new URL loads.
        webView.loadUrl("about:blank");
    }

    private void finish(int status) {
        if (listener != null) {
            // The listener is cleared before it is called, so a second finish call, including one
            // made from inside onPay, is ignored.
            PayStatusListener l = listener;
            listener = null;
            l.onPay(status, 0);
        }
    }

    class JsImp {
        @JavascriptInterface
        public void callback_pay(final String payResult) {
            // JavascriptInterface methods run off the UI thread, so the result is posted to the
            // web view's thread before it touches the dialog.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // A null result is ignored and the dialog stays open.
                    if (payResult != null) {
                        // Only the part before the first comma counts. For example, "true,123"
                        // gives PAY_STATUS_OK, while "false,…" or any text other than "true" (in
                        // any case) gives PAY_STATUS_FAILED. The dismiss that follows triggers
                        // onStop, whose finish call then does nothing.
                        finish(Boolean.valueOf(payResult.split(",")[0]) ? PAY_STATUS_OK : PAY_STATUS_FAILED);
                        dismiss();
                    }
                }
            });
        }
    }
}
