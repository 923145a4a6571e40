/*
 * Shows a WebView in a transparent panel window pinned to the bottom of the screen, loads a page
 * from the configured server, and passes TV remote key presses to that page as JavaScript key
 * events. The constructors set up the window parameters, the window manager and the WebView.
 * show(path) adds this layout as a window and the WebView to this layout, and hide() undoes both.
 * The page can close the panel through the JavaScript bridge, which posts hide() back to the UI
 * thread. show and hide must alternate, since each one adds or removes the window exactly once.
 */
package com.ixravan.tvbuy.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.ixravan.tvbuy.util.Config;
import com.ixravan.tvbuy.util.JSDispatchKeyEvent;
import com.ixravan.tvbuy.util.MyLog;
import com.ixravan.tvbuy.util.Tools;

public class OverLayView extends BaseOverLayout implements VodJS {

    private static final String TAG = OverLayView.class.getSimpleName();

    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private ViewGroup rootView = this;
    private Context context;
    private WebView webView;

    private BaseOverLayout.ZPMediaPlayerCallback mediaPlayer;

    RelativeLayout.LayoutParams layoutParams;

    public OverLayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // context must be stored before the init calls, because the window manager and the WebView
        // are both built from it.
        this.context = context;

        initWindowParams();
        initWindowManager();
        initViews();
    }

    public OverLayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverLayView(Context context) {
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
        // Children get focus first, but the WebView is made non-focusable, so key events reach
        // this layout's onKeyUp instead.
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
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        // Without focus, the WebView cannot take remote keys itself; onKeyUp forwards them to the
        // page as script.
        webView.setFocusable(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        final int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // setInitialScale takes a percentage, so this scales a 1280 px wide layout to the screen
        // width. For example, 1920 px / 12.8 = 150%, and 1280 × 1.5 = 1920.
        webView.setInitialScale((int)(screenWidth/12.8f));
        // Exposes this object to page script under the name JavaScriptInterface; only methods
        // marked @JavascriptInterface can be called from the page.
        webView.addJavascriptInterface(OverLayView.this, "JavaScriptInterface");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webview, String url) {
                super.onPageFinished(webview, url);
                MyLog.Logd(TAG, "onPageFinished:" + url);
                // Sets the WebView background fully transparent once loaded, so only the page's
                // own content is drawn over whatever lies beneath the window.
                if (webView.getBackground() != null)
                    webView.getBackground().setAlpha(0);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // The _step=0 query marks the error page, so Back on it closes the panel (see
                // onKeyUp) instead of being passed on to the page.
                webView.loadUrl("file:///android_asset/html/error_page.html?_step=0");
            }
        });

    }


    public void show(String path) {
        if (rootView != null) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The fixed height replaces the WRAP_CONTENT given above, so the panel is 440 units
            // tall after Tools.compatiblePx converts them for this context.
            layoutParams.height = Tools.compatiblePx(context, 440);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // Adds this layout as a window, then attaches the WebView. Calling show again before
            // hide would add the same view to the window manager twice.
            windowManager.addView(rootView, windowParams);
            rootView.addView(webView, layoutParams);
            webView.loadUrl(Config.SERVER_ADDRESS + path);
            webView.setVisibility(View.VISIBLE);
            MyLog.Logd(TAG, "show" + Config.SERVER_ADDRESS + path);
        }
    }

    public void setMediaPlayer(BaseOverLayout.ZPMediaPlayerCallback mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void hide() {
        if (rootView != null) {
            // Loading a blank page first stops the current page before the WebView is detached.
            webView.loadUrl("about:blank");
            rootView.removeView(webView);
            windowManager.removeView(rootView);
            webView.setVisibility(View.GONE);
            resetState();
        }
    }

    private void resetState() {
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
        // Bridge methods run on a WebView background thread, not the UI thread, so the window
        // removal in hide() is posted to the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        });
        return null;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        MyLog.Logd(TAG, "event:" + event.getKeyCode() + "action:" + event.getAction());
        // Back is always consumed (returns true) and never reaches the default handler.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.getVisibility() == View.VISIBLE) {
                String url = webView.getUrl();
                MyLog.Loge(TAG, "keydown:" + url);
                // A URL carrying _step=0 closes the panel; any other page gets Back as key code 8
                // and handles it itself.
                if (url.contains("_step=0")) {
                    hide();
                } else {
                    String js = JSDispatchKeyEvent.keyEvent(mapKeyCode(event.getKeyCode()));
                    webView.loadUrl(js);
                }
            }
            return true;
        } else {
            final int key = mapKeyCode(event.getKeyCode());
            MyLog.Logd(TAG, "key:" + key);
            // An unmapped key (mapKeyCode returns 0) or a hidden WebView closes the panel; mapped
            // keys go to the page. Either way, default handling still runs.
            if (key != 0 && webView != null && webView.getVisibility() == View.VISIBLE) {
                final String js = JSDispatchKeyEvent.keyEvent(key);
                webView.loadUrl(js);
            } else {
                hide();
            }
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Converts Android key codes to browser keyCode values: arrows become 37–40, center or Enter
     * becomes 13, Back becomes 8, and digits become the character codes 48–57. For example,
     * KEYCODE_5 becomes 53. Any other key returns 0.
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
