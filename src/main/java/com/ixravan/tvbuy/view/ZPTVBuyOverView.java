/*
 * Shows a product web page in a transparent panel that sits in its own window at the bottom of the
 * screen. showWebView attaches the window if needed and posts to the handler the work of attaching
 * the WebView and loading Config.SPXQ_WEB_URL, filled with the path and the stored stbid. hide
 * detaches only the window and leaves the WebView inside this layout for reuse, and destroy drops
 * the references. Key-downs are turned into web key codes and injected as JavaScript. The page can
 * ask to close the panel or to take the next Back press, through bridge methods that run via the
 * handler or set flags read in onKeyDown.
 */
package com.ixravan.tvbuy.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.ixravan.tvbuy.util.Config;
import com.ixravan.tvbuy.util.JSDispatchKeyEvent;
import com.ixravan.tvbuy.util.MyLog;
import com.ixravan.tvbuy.util.SharedPrefsUtils;
import com.ixravan.tvbuy.util.Tools;

import java.lang.ref.WeakReference;

public class ZPTVBuyOverView extends BaseOverLayout implements VodJS {

    private static final String TAG = ZPTVBuyOverView.class.getSimpleName();
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private WebView webView;
    private ViewGroup rootView = this;
    private android.content.Context context;
    /**
     * The Handler is bound to the looper of the thread that builds this view, so posted work runs
     * there.
     */
    private Handler handler = new WeakHandler(new WeakReference<ZPTVBuyOverView>(this));

    /**
     * context must be set before the init calls, because initWindowManager and initWebView read
     * the field.
     */
    public ZPTVBuyOverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initWindowParams();
        initWindowManager();
        initViews();

    }

    public ZPTVBuyOverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZPTVBuyOverView(Context context) {
        this(context, null);
    }

    private void initWindowParams() {
        rootView.setFocusable(true);

        // 悬浮窗口参数
        windowParams = new WindowManager.LayoutParams();
        windowParams.x = 0;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        windowParams.token = null;
        windowParams.windowAnimations = 0;
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        requestFocus();
    }

    private void initWindowManager() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        setBackgroundColor(Color.TRANSPARENT);
    }

    private void initViews() {
        initWebView();
    }

    private void initWebView() {
        webView = new WebView(context);
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        final int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Initial scale is a percentage relative to a 1280-pixel width; for example, 1920 px gives
        // 150.
        webView.setInitialScale((int)(screenWidth/12.8f));
        webView.setLayerType(LAYER_TYPE_SOFTWARE, null);
        webView.setFocusable(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // The WebView starts hidden; showWebView makes it visible after loading, and hide hides it
        // again.
        webView.setVisibility(View.INVISIBLE);
        webView.addJavascriptInterface(ZPTVBuyOverView.this, "JavaScriptInterface");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webview, String url) {
                super.onPageFinished(webview, url);
                MyLog.Logd(TAG, "onPageFinished:" + url);
                if (webView.getBackground() != null)
                    webView.getBackground().setAlpha(0);
                // The flag is raised only by showWebView, so history is cleared once the newly
                // requested page finishes. The page just shown then becomes the start of WebView
                // back navigation.
                if (clearHistoryPending) {
                    clearHistoryPending = false;
                    webView.clearHistory();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The error page URL contains _step=0, so the next Back press closes the panel.
                webView.loadUrl("file:///android_asset/html/error_page.html?_step=0");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling refuses the load, so a page with a certificate error is never shown.
                handler.cancel();
            }
        });
    }

    RelativeLayout.LayoutParams layoutParams;

    /**
     * Set just before a load in showWebView and consumed in onPageFinished.
     */
    private boolean clearHistoryPending;
    public void showWebView(final String path) {
        // The window is attached only when this layout has no parent, so repeated calls, or calls
        // after hide, do not add it twice.
        if (rootView != null && rootView.getParent() == null)
         windowManager.addView(rootView, windowParams);
        handler.post(new Runnable() {
            @Override
            public void run() {
                MyLog.Logd("mWebView.getParent(): ", webView.getParent() + "");
                // After a hide the WebView is still a child of this layout, so it is attached only
                // on the first show.
                if (webView.getParent() == null) {
                    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Tools.compatiblePx(context, 440));
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    rootView.addView(webView, layoutParams);
                }
                clearHistoryPending = true;
                // The format string gets the path first and the stored stbid second.
                String weburl = String.format(Config.SPXQ_WEB_URL, new Object[]{path, SharedPrefsUtils.getStringPreference(context.getApplicationContext(), "stbid")});
                MyLog.Logd("weburl:", weburl);
                webView.loadUrl(weburl);
                webView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Each step checks its own state, so calling hide twice, or before any show, does nothing
     * more.
     */
    public void hide() {
        if (rootView != null &&rootView.getParent() != null)
            windowManager.removeView(rootView);
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only clears references; it neither removes views nor tears down the WebView, so hide should
     * come first.
     */
    public void destroy() {
        if (windowManager != null) {
            windowManager = null;
        }
        if (webView != null) {
            webView = null;
        }
        if (rootView != null) {
            rootView = null;
        }
        context = null;
    }

    @Override
    @JavascriptInterface
    public String openOverlayWebView(String param) {
        return null;
    }

    @Override
    @JavascriptInterface
    public String playVideo() {
        return null;
    }

    @Override
    @JavascriptInterface
    public String closeOverLaw() {
        // Posts hide to the handler so it runs on the handler's looper rather than on the thread
        // that called the bridge.
        handler.post(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        });
        return null;
    }

    /**
     * Set by the page through goBackFormJS and consumed by the next Back press in onKeyDown.
     */
    private boolean goBackRequested;

    @JavascriptInterface
    public void goBackFormJS(boolean goBack) {
        goBackRequested = goBack;
    }

    /**
     * Holds this view only weakly, so a pending message does not keep it alive. Runnables given to
     * post() are run by dispatchMessage directly and do not pass through handleMessage.
     */
    private static class WeakHandler extends Handler {

        private final WeakReference<ZPTVBuyOverView> viewRef;

        public WeakHandler(WeakReference<ZPTVBuyOverView> viewRef) {
            this.viewRef = viewRef;
        }

        /**
         * Messages reach the default handling only while the view still exists.
         */
        @Override
        public void handleMessage(Message msg) {

            ZPTVBuyOverView view = viewRef.get();
            if (view != null) {
                super.handleMessage(msg);
            }
        }
    }

    /**
     * A null event is swallowed and reported as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event != null) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (webView != null && webView.getVisibility() == View.VISIBLE) {
                    // When the page has asked for Back, it receives key 8 once, whatever the URL,
                    // and the flag is cleared.
                    if (goBackRequested) {
                        goBackRequested = false;
                        String js = JSDispatchKeyEvent.keyEvent(mapKeyCode(keyCode));
                        webView.loadUrl(js);
                    } else {
                        String url = webView.getUrl();
                        MyLog.Loge(TAG, "keydown:" + url);
                        // A page without a URL, or one whose URL contains _step=0, is closed on
                        // Back; other pages receive the key as 8.
                        if (url == null || url.contains("_step=0")) {
                            hide();
                        } else {
                            String js = JSDispatchKeyEvent.keyEvent(mapKeyCode(event.getKeyCode()));
                            webView.loadUrl(js);
                        }
                    }
                }
                return true;
            } else {
                // A key that maps to a nonzero code is injected into a visible page; any unmapped
                // key closes the panel. Either way the event then goes to the superclass.
                final int key = mapKeyCode(event.getKeyCode());
                MyLog.Logd(TAG, "key:" + key);
                if (key != 0 && webView != null && webView.getVisibility() == View.VISIBLE) {
                    final String js = JSDispatchKeyEvent.keyEvent(key);
                    webView.loadUrl(js);
                } else {
                    hide();
                }
                return super.onKeyDown(keyCode, event);
            }
        }
        return true;
    }

    /**
     * Returns the web key code the page expects: arrows give 37–40, ENTER and DPAD_CENTER give 13,
     * Back gives 8, and digits give 48–57. Any other key gives 0.
     */
    private int mapKeyCode(final int keyCode) {
        int key = 0;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                key = 38;
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                key = 39;
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                key = 40;
                break;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                key = 37;
                break;

            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                key = 13;
                break;
            case KeyEvent.KEYCODE_BACK:
                key = 8;
                break;
            case KeyEvent.KEYCODE_0:
                key = 48;
                break;
            case KeyEvent.KEYCODE_1:
                key = 49;
                break;
            case KeyEvent.KEYCODE_2:
                key = 50;
                break;
            case KeyEvent.KEYCODE_3:
                key = 51;
                break;
            case KeyEvent.KEYCODE_4:
                key = 52;
                break;
            case KeyEvent.KEYCODE_5:
                key = 53;
                break;
            case KeyEvent.KEYCODE_6:
                key = 54;
                break;
            case KeyEvent.KEYCODE_7:
                key = 55;
                break;
            case KeyEvent.KEYCODE_8:
                key = 56;
                break;
            case KeyEvent.KEYCODE_9:
                key = 57;
                break;
        }

        return key;
    }
}
