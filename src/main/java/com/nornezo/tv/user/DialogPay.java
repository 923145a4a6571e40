/*
 * Shows a full-screen, transparent WebView dialog that loads a payment page and turns its outcome
 * into status codes for a PayStatusListener. onStart suspends media and builds the page URL from
 * auth values, AppConfig and either PayParams or a MediaItem. onStop blanks the page. Remote keys
 * become synthetic keydown events inside the page. Back closes the dialog only while loading,
 * after a detected failure, or on the third quick press. The page reports its result through the
 * WR_Term bridge, which notifies once on the UI thread and dismisses.
 */
package com.nornezo.tv.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.media.IMediaControl;
import com.media.MediaItem;
import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthManager;
import com.nornezo.module.http.HttpManager;
import com.nornezo.module.log.LogManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.config.AppConfig;
import sta.util.ScreenUtil;

public class DialogPay extends Dialog {

    /**
     * For PlanBuy, a plan ID found here gets the mapped thirdIndentId and a fixed thirdChannel
     * attached in loadPayPage.
     */
    public static Map<String, String> planThirdIndentIds = new HashMap<>();

    static {
        planThirdIndentIds.put("40414189714680000002551", "3260");
        planThirdIndentIds.put("40414189716900000003339", "3261");
        planThirdIndentIds.put("40414193870530000001755", "3980");
        planThirdIndentIds.put("40414193870700000002348", "3262");
    }

    public interface PayStatusListener {
        // 支付结果: 0 成功; 200007 用户主动返回; 200008 点击支付后返回
        void onPay(int statusCode);
    }

    private WebView webView;
    /**
     * True from onPageStarted until onPageFinished, and set again on a load error. While it is
     * true, Back closes the dialog at once.
     */
    private boolean loading = false;
    /**
     * Set when the page title matches a known error text. Nothing in this class resets it, so from
     * then on Back always closes.
     */
    private boolean loadFailed = false;

    /**
     * Back presses count only if each comes within 300 ms of the previous one. Reaching this count
     * closes the dialog.
     */
    private int maxBackPresses = 3;
    private int backPressCount = 0;

    private String resumeUrl;
    private IMediaControl mediaControl;

    private MediaItem payItem;
    private PayParams payParams;
    private PayStatusListener payStatusListener;

    public void setPayParams(PayParams payParams, PayStatusListener statusListener) {
        this.payParams = payParams;
        this.payStatusListener = statusListener;
    }

    public DialogPay(Context context) {
        super(context);

        initWebView(context);
    }

    private Runnable resetBackPressRunnable = new Runnable() {
        @Override
        public void run() {
            backPressCount = 0;
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        int action = event.getAction();

        LogManager.debug("DialogPay", "dispatchKeyEvent, event: " + action + ";code: " + code);

        if (action == KeyEvent.ACTION_DOWN && code == KeyEvent.KEYCODE_BACK) {
            // Each press cancels the pending reset, so the count survives only when presses are
            // less than 300 ms apart.
            webView.removeCallbacks(resetBackPressRunnable);

            // Example: three Back presses with gaps under 300 ms. Counts 1 and 2 fall through and
            // reach the page as a key event. The third equals maxBackPresses, reports 200007 and
            // lets the dialog handle Back.
            if (loading || loadFailed || (++backPressCount == maxBackPresses)) {
                if (payStatusListener != null) {
                    payStatusListener.onPay(200007);
                }
                return super.dispatchKeyEvent(event);
            }

            webView.postDelayed(resetBackPressRunnable, 300);
        }

        // Mapped keys are consumed and sent to the page. Keys that map to -1 get normal dialog
        // handling.
        if (action == KeyEvent.ACTION_DOWN) {
            int remoteCode = mapKeyCodeToRemote(code);
            if (remoteCode != -1) {
                webView.loadUrl("javascript:" + buildKeyScript(remoteCode));
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Creates a generic 'Events' keydown and sets keyCode, charCode and which to the same value.
     * Page handlers see the key whichever of these fields they read.
     */
    private String buildKeyScript(int keyCode) {
        StringBuilder builder = new StringBuilder();
        builder.append("var event = document.createEvent('Events');");
        builder.append("event.initEvent('keydown',true,true);");
        builder.append("event.view = document.defaultView;");
        builder.append("event.altKey = false;");
        builder.append("event.ctrlKey = false;");
        builder.append("event.shiftKey = false;");
        builder.append("event.metaKey = false;");
        builder.append("event.keyCode = ").append(keyCode).append(";");
        builder.append("event.charCode = ").append(keyCode).append(";");
        builder.append("event.which = ").append(keyCode).append(";");
        builder.append("document.body.dispatchEvent(event);");
        return builder.toString();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        webView = new WebView(context);
        webView.getSettings().setSavePassword(false);

        setContentView(webView);
        // Sizes the window to the full screen rect, so the transparent page covers the whole
        // screen.
        Rect rect = ScreenUtil.getScreenRect(getContext());
        getWindow().setLayout(rect.width(), rect.height());

        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        WebSettings settings = webView.getSettings();
        // 是否支持移动网页
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // 是否支持脚本调用
        settings.setJavaScriptEnabled(true);
        // 是否使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setNeedInitialFocus(false);
        // 是否允许多个窗口
        settings.setSupportMultipleWindows(true);
        //启用应用缓存
        settings.setAppCacheEnabled(true);
        //设置默认编码
        settings.setDefaultTextEncodingName("UTF-8");
        //设置是否支持缩放
        settings.setBuiltInZoomControls(true);
        settings.setAllowFileAccess(true);
        //设置是否支持缩放
        settings.setSupportZoom(false);
        //启用数据库
        settings.setDatabaseEnabled(true);
        //启用DomStorage API
        settings.setDomStorageEnabled(true);


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    // The title is the only page-failure signal checked. A match on any of these
                    // error texts sets loadFailed.
                    if (title.compareToIgnoreCase("404 NOT FOUND") == 0 || title.indexOf("page cannot be found") >= 0 ||
                            title.indexOf("502 Bad Gateway") >= 0 || title.indexOf("找不到网页") >= 0 || title.indexOf("HTTP Status") >= 0) {
                        loadFailed = true;
                    }
                }
            }
        });
        webView.setWebViewClient(new webClient());

        // The page calls callback_pay and showMsg on this object under the name WR_Term. These
        // calls arrive on a WebView background thread.
        webView.addJavascriptInterface(new JsBridge(), "WR_Term");

        setCancelable(true);

        // 尝试刷新一下 token
        if (!TextUtils.isEmpty(AuthManager.getInstance().getValue("token"))) {
            AuthManager.getInstance().reletToken(new HashMap<String, String>(), new AuthListener() {
                @Override
                public void result(int i, String s, Object o) {

                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Media is suspended before the page loads. It is resumed only after a successful payment.
        suspendMedia();
        loadPayPage();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Blanks the page and clears history and cache, so each show starts from a fresh load in
        // onStart.
        webView.stopLoading();
        webView.loadUrl("about:blank");
        webView.clearHistory();
        webView.clearCache(true);
    }

    class webClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Keeps all navigation, including links, inside this WebView.
            view.loadUrl(url); // WebView 中打开
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            loading = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            loading = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            loading = true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Pages with certificate errors are never loaded.
            handler.cancel();// 证书有误时不加载
        }
    }

    // 暂停媒体播放
    private void suspendMedia() {
        if (mediaControl != null) {
            mediaControl.suspend();
        }
    }

    // 恢复媒体播放
    private void resumeMedia() {
        if (mediaControl != null && resumeUrl != null) {
            mediaControl.resume(resumeUrl);
        }
    }

    /**
     * Builds the key from the manufacturer, the current time as yyyyMMddHHmmss, and a random
     * suffix from 0 to 999. Math.random() is below 1, so the truncated product never reaches 1000.
     */
    private String buildOrderKey() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
        String time = format.format(new Date());
        return AppConfig.MANUFACTURER + time + (int) (Math.random() * 1000);
    }

    private void loadPayPage() {
        // Loading stays false until onPageStarted fires for this load.
        loading = false;

        Map<String, String> params = new HashMap<>();
        params.put("v", "2");
        params.put("cmsOrderKey", buildOrderKey());
        params.put("siteId", AppConfig.siteId);
        params.put("userKey", AuthManager.getInstance().getValue("userKey"));
        params.put("token", AuthManager.getInstance().getValue("token"));
        params.put("phone", AuthManager.getInstance().getValue("phone"));

        // PayParams takes priority, and payItem is used only without it. With neither set this
        // throws during onStart, so the dialog must be configured before it is shown.
        if (payParams != null) {
            params.put("optType", payParams.getOptType());
            params.put("price", "" + payParams.getPrice());
            params.put("resourceName", payParams.getResourceName());
            params.put("orderType", "" + payParams.getOrderType());
            params.put("autoSub", "" + payParams.getAutoSub());

            if (!TextUtils.isEmpty(payParams.getThirdIndentId())) {
                params.put("thirdIndentId", payParams.getThirdIndentId());
            }

            if (!TextUtils.isEmpty(payParams.getThirdChannel())) {
                params.put("thirdChannel", payParams.getThirdChannel());
            }

            // showPayType is sent only when both third-party fields are non-empty.
            if (!TextUtils.isEmpty(payParams.getThirdIndentId()) && !TextUtils.isEmpty(payParams.getThirdChannel())) {
                params.put("showPayType", "1");
            }

            // Only GodBuy and PlanBuy are accepted, in any case. Any other optType, including the
            // empty default, throws.
            if (payParams.getOptType().equalsIgnoreCase("GodBuy")) {
                params.put("resourceId", payParams.getResourceId());
            } else if (payParams.getOptType().equalsIgnoreCase("PlanBuy")) {
                params.put("planBizId", payParams.getResourceId());

                // A listed plan ID replaces any thirdIndentId and thirdChannel put above with the
                // mapped values.
                if (planThirdIndentIds.containsKey(payParams.getResourceId())) {
                    params.put("thirdIndentId", planThirdIndentIds.get(payParams.getResourceId()));
                    params.put("thirdChannel", "SOHU");
                }
            } else {
                throw new IllegalArgumentException("该支付类型目前不支持：" + payParams.getOptType());
            }
        } else if (payItem != null) {
            params.put("optType", "GodBuy");
            // MediaItem fields are reused as resource ID, name and price, and autoSub is fixed at
            // 0.
            params.put("resourceId", payItem.getFilmTitle());
            params.put("resourceName", payItem.getFilmName());
            params.put("price", "" + payItem.getDuration());
            params.put("autoSub", "0");
        } else {
            throw new IllegalArgumentException("没有设置支付参数");
        }

        String url = requestPayUrl("http://pay.example/wpay-interface/pay/pay_type_cs.jsp", params);
        LogManager.debug("DialogPay", "pay url: " + url);
        webView.loadUrl(url);
    }

    /**
     * Adds the device identifiers and manufacturer to the caller's map, changing it in place, and
     * lets HttpManager build the final URL.
     */
    public String requestPayUrl(String url, Map<String, String> map) {
        map.put("tvId", AuthManager.getInstance().getValue("tvid"));
        map.put("deviceId", AuthManager.getInstance().getValue("deviceId"));
        map.put("manufacturer", AppConfig.MANUFACTURER);
        return HttpManager.buildUrl(url, map);
    }

    // 遥控器按键码转换为网页按键码
    private int mapKeyCodeToRemote(int keyCode) {
        // Returns the code dispatched into the page for each remote key, or -1 for keys the page
        // should not get. Arrows give 37–40 and Enter or centre gives 13. Back is mapped too, so
        // it reaches the page whenever it does not close the dialog.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return 38;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return 40;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return 37;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return 39;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return 13;
            case KeyEvent.KEYCODE_VOLUME_UP:
                return 101;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return 102;
            case KeyEvent.KEYCODE_BACK:
                return 340;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                return 373;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                return 372;
            default:
                return -1;
        }
    }


    class JsBridge {

        @JavascriptInterface
        public void callback_pay(String ret) {
            LogManager.debug("DialogPay", "pay result: " + ret);


            // Moves to the UI thread, because the bridge call arrives on a WebView thread while
            // the listener and dismiss need the UI thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (payStatusListener == null || ret == null) {
                        return;
                    }

                    try {
                        String[] parts = ret.split(",");
                        // Any text other than "true", in any case, counts as failure.
                        boolean success = Boolean.valueOf(parts[0]);
                        if (success) {
                            payStatusListener.onPay(0);
                        } else {
                            int errType = -1;
                            // 1 用户主动返回  2 点击支付后返回
                            if (parts.length > 3) {
                                try {
                                    errType = Integer.valueOf(parts[3]);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (errType == 1) {
                                LogManager.error("DialogPay", "dialogpay 用户主动返回");
                                payStatusListener.onPay(200007);
                            } else if (errType == 2) {
                                LogManager.error("DialogPay", "dialogpay 点击支付后，返回");
                                payStatusListener.onPay(200008);
                            } else {
                                // Otherwise the code in field 1 decides: 12 gives 300002, and any
                                // other code or a non-digit field gives 300001. For example,
                                // "false,12" gives 300002, and "false,5,x,2" gives 200008.
                                if (parts.length > 1 && TextUtils.isDigitsOnly(parts[1].trim())) {
                                    int code = Integer.parseInt(parts[1].trim());
                                    if (code == 12) {
                                        payStatusListener.onPay(300002);
                                    } else {
                                        payStatusListener.onPay(300001);
                                    }
                                } else {
                                    payStatusListener.onPay(300001);
                                }
                            }
                        }

                        // Clearing the listener ensures it is notified at most once. A later
                        // callback returns early.
                        payStatusListener = null;

                        if (success) {
                            resumeMedia();
                        }

                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void showMsg(String msg) {
            LogManager.debug("DialogPay", "showMsg: " + msg);
        }
    }
}
