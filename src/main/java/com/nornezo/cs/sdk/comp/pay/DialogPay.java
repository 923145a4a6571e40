/*
 * Shows a full-screen dialog whose web view loads a payment page. The page URL combines AuthSDK
 * identity values with the PayInfo fields that its pay type selects. Callers construct the dialog,
 * call setPayInfo, then show it. onStart loads the page, and the page reports its result through
 * the WR_Term JavaScript bridge. onStop reports failure when no result arrived, and the listener
 * is cleared after a bridge result so a later onStop does not also report failure.
 */
package com.nornezo.cs.sdk.comp.pay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.sdk.comp.wasuwebview.WasuWebView;
import com.nornezo.module.http.HttpRequestModule;
import com.nornezo.module.log.WLog;
import sta.util.ScreenUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * @description 内置支付，未处理支付异常
 */
public class DialogPay extends Dialog {

    public static final int PAY_STATUS_OK = 0;
    public static final int PAY_STATUS_FAILED = 1;

    public interface PayStatusListener {
        /**
         * status is PAY_STATUS_OK or PAY_STATUS_FAILED; every call in this class passes 0 for
         * bizId.
         */
        void onPay(int status, int bizId);
    }

    /**
     * Set by setPayInfo and set to null once a bridge result is delivered; that null is what keeps
     * onStop from reporting a second result.
     */
    protected PayStatusListener mPayCallback;
    protected WasuWebView mWebView;
    protected PayInfo mPayInfo;
    protected String mPayUrl;
    private boolean wasuPageFlag = true;

    /**
     * Both constructors store the web view and URL before init, because init reads them.
     */
    public DialogPay(Context context, WasuWebView webView, String url) {
        super(context);
        mWebView = webView;
        mPayUrl = url;
        init(context);
    }

    public DialogPay(Context context, WasuWebView webView, String url, int themeResId) {
        super(context, themeResId);
        mWebView = webView;
        mPayUrl = url;
        init(context);
    }

    @SuppressLint({"SetJavaScriptEnabled", "ResourceType"})
    protected void init(Context context) {
        // With no web view or an empty URL, the dialog gets no content, no layout and no bridge.
        if(mWebView == null || TextUtils.isEmpty(mPayUrl)){
            return;
        }

        // A view can have only one parent, so it must be detached from its previous container
        // before setContentView adds it here.
        if(null != mWebView.getParent()){
            ((ViewGroup)mWebView.getParent()).removeView(mWebView);
        }

        // Window features must be requested before setContentView, so this order has to stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(mWebView);
        Rect rect = ScreenUtil.getScreenRect(getContext());
        // Replaces the default dialog size with the full screen rectangle.
        getWindow().setLayout(rect.width(), rect.height());
		//接收支付宝接口反馈状态
        mWebView.addJavascriptInterface(new JsBridge(), "WR_Term");
        setCancelable(true);
    }

    /**
     * Must be called before show(), because onStart builds the URL from mPayInfo and throws
     * IllegalArgumentException when it is null.
     */
    public void setPayInfo(PayInfo payInfo, PayStatusListener listener) {
        mPayInfo = payInfo;
        mPayCallback = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every show, so each showing builds a fresh order key and reloads the page.
        if(mWebView != null){
            openPayPage();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        WLog.d("DialogPay", "onStop ");
        if(mWebView != null){
            // If the listener is still set here, no bridge result arrived, so closing the dialog
            // counts as a failure.
            if (mPayCallback != null) {
                mPayCallback.onPay(PAY_STATUS_FAILED, 0);
            }
            // A blank page stops the payment page from running while the dialog is hidden.
            mWebView.loadUrl("about:blank");
        }
    }

    protected String generateClientOrder() {
        // The key is the tvid, then a 14-digit yyyyMMddHHmmss timestamp, then a number from 0 to
        // 999 with no zero padding. For example, Math.random() of 0.0427 gives 42, so the key ends
        // in "42".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
        String data = dateFormat.format(new Date());
        return AuthSDK.getInstance().getValue("tvid") + data + ((int)(Math.random()*1000));
    }

    public String buildPayUrl(String url, Map<String, String> paramsMap) {
        // These entries go into the caller's map after openPayPage's, so they replace any
        // same-named keys already there.
        paramsMap.put("tvId", AuthSDK.getInstance().getValue("tvid"));
        paramsMap.put("deviceId", AuthSDK.getInstance().getValue("deviceId"));
        paramsMap.put("manufacturer", AuthSDK.getInstance().getValue("tvid"));
        return HttpRequestModule.composeUri(url, paramsMap);
    }

    protected void openPayPage() {
        HashMap<String, String> params = new HashMap<String, String>();

        // showPayType： 支付方式
        String tvid = AuthSDK.getInstance().getValue("tvid");
        // Sends "3" only when tvid starts with the nine-character prefix compared here; it sends
        // "0" when tvid is empty or starts otherwise.
        params.put("showPayType", TextUtils.isEmpty(tvid) || !"2710AC003".equals(tvid.subSequence(0, 9)) ? "0" : "3");
        // v: 版本，目前写死
        params.put("v", "2");
        // cmsOrderKey: 终端订单号
        params.put("cmsOrderKey", generateClientOrder());
        params.put("siteId", AuthSDK.getInstance().getValue("siteId"));
        params.put("userKey", AuthSDK.getInstance().getValue("userKey"));
        params.put("token", AuthSDK.getInstance().getValue("token"));
        params.put("phone", AuthSDK.getInstance().getValue("phone"));
        // A null mPayInfo or an unmatched pay type throws IllegalArgumentException out of onStart,
        // and no page is loaded.
        if (mPayInfo != null) {
            // Gold-coin purchases send quantity, device id and return URL instead of price and
            // resource fields; for example, num 3 becomes "3".
            if(mPayInfo.getPayType().equalsIgnoreCase(PayInfo.PAY_TYPE_GOLDCOIN)){
                //金币支付
                params.put("optType", mPayInfo.getPayType());
                //购买数量
                params.put("num", mPayInfo.getNum() + "");
                params.put("deviceId", mPayInfo.getDeviceId());
                params.put("return_url", mPayInfo.getReturnUrl());
            }else {
                // MiguyyPay is sent with optType GodBuy, the same value as PAY_TYPE_DEMAND, and is
                // told apart by the thirdChannel parameter added below.
                if(mPayInfo.getPayType().equalsIgnoreCase(PayInfo.PAY_TYPE_Miguyy)){
                    params.put("optType", "GodBuy");
                }else {
                    params.put("optType", mPayInfo.getPayType());
                }

                //单位元
                params.put("price", mPayInfo.getPrice() + "");
                //商品名称
                params.put("resourceName", mPayInfo.getResourceName());
                //单集购买，需要resourceId参数
                if(mPayInfo.getPayType().equalsIgnoreCase(PayInfo.PAY_TYPE_DEMAND)){
                    params.put("resourceId", mPayInfo.getResourceId());
                }else if(mPayInfo.getPayType().equalsIgnoreCase(PayInfo.PAY_TYPE_PLAN)){//套餐购买
                    // Plan purchases carry the resource id under the name planBizId.
                    params.put("planBizId", mPayInfo.getResourceId());
                }else if(mPayInfo.getPayType().equalsIgnoreCase(PayInfo.PAY_TYPE_Haixin)){
                    //第三方支付
                    params.put("TradeNo", mPayInfo.getThirdTradeNo());
                    params.put("notifyUrl", mPayInfo.getThirdNotifyUrl());
                }else if(mPayInfo.getPayType().equalsIgnoreCase(PayInfo.PAY_TYPE_Miguyy)){
                    params.put("thirdChannel","migu_yy");
                    params.put("thirdIndentId", mPayInfo.getThirdIndentID());
                    params.put("resourceId", mPayInfo.getResourceId());
                }else{
                    // Any other type ends here, including PayInfo's empty default: "" matches no
                    // branch, so the exception follows.
                    throw new IllegalArgumentException("该支付类型目前不支持：" + mPayInfo.getPayType());
                }
            }

        } else {
            throw new IllegalArgumentException("没有设置支付参数");
        }

        String url = buildPayUrl(mPayUrl, params);
        WLog.d("DialogPay", "pay url: " + url);
        mWebView.loadUrl(url);
    }

    /**
     * The page calls these methods under the name WR_Term. They run on a WebView background
     * thread, so listener calls and dismiss are posted to the web view's UI thread.
     */
    class JsBridge {
        @JavascriptInterface
        public void callback_pay(final String result) {
            WLog.d("DialogPay", "pay result: " + result);
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (mPayCallback != null && result != null) {
                        try {
                            // Only the first comma-separated field is read. Boolean.valueOf is
                            // true only for "true" in any letter case, so "true,123" gives OK, and
                            // "false" or "1" gives failure.
                            String[] results = result.split(",");
                            boolean retValue = Boolean.valueOf(results[0]);
                            int payType = retValue ? PAY_STATUS_OK : PAY_STATUS_FAILED;
                            WLog.d("DialogPay", "retValue: " + retValue);
                            mPayCallback.onPay(payType, 0);
                            // The listener must be cleared before dismiss, because dismiss leads
                            // to onStop, which would otherwise report failure after this result.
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
        public void showMsg(final String msg) {
            // Only logs the message; it changes no state.
            WLog.d("DialogPay", "showMsg: " + msg);
        }

        @JavascriptInterface
        public void callback_alipay(final boolean success) {
            WLog.d("DialogPay", "showMsg: " + success);
            // Unlike callback_pay, this reports and clears the listener but leaves the dialog
            // open.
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

        @JavascriptInterface
        public void isWasuPage(final boolean success) {
            WLog.d("DialogPay", "isWasuPage: " + success);
            wasuPageFlag = success;
        }
    }
}
