/*
 * Shows a full-screen WebView dialog that loads the login page, forwards remote-control keys to
 * that page as DOM keydown events, and reports the login outcome to a LoginStatusListener. The
 * constructor builds the WebView and registers six script bridges. onStart loads the page and
 * records its host, and the WebViewClient tracks the current page, load progress and errors. Back
 * presses feed a short-lived counter that decides when back closes the dialog rather than going to
 * the page. The listener is cleared after the user-center bridge or onStop reports to it.
 */
package com.nornezo.tv.user.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nornezo.authsdk.AuthManager;
import com.nornezo.module.log.LogManager;
import com.nornezo.tv.user.login.js.AppLauncherBridge;
import com.nornezo.tv.user.login.js.FavoritesBridge;
import com.nornezo.tv.user.login.js.HistoryBridge;
import com.nornezo.tv.user.login.js.TermBridge;
import com.nornezo.tv.user.login.js.TvDetailBridge;
import com.nornezo.tv.user.login.js.WR_UserCenter;

import sta.util.ScreenUtil;

public final class DialogLogin extends Dialog {
    /**
     * Sent to the login page as the loginSelect query parameter; the two-argument constructor
     * leaves it 0.
     */
    private int loginSelect = 0;
    /**
     * True between onPageStarted and onPageFinished; while it is set, back goes straight to the
     * system instead of the page.
     */
    private boolean pageLoading = false;
    /**
     * Set by a failed load or an error-page title; nothing in this class clears it, so after one
     * error every back press takes the system path.
     */
    private boolean loadError = false;
    /**
     * Number of back presses, each within 300 ms of the last, needed before back leaves the page
     * and reaches the dialog.
     */
    private int maxBackPresses = 3;
    private int backPressCount = 0;
    /**
     * Set to null once loginStateListener or onStop has reported, so those two paths do not both
     * report.
     */
    private LoginStatusListener listener;
    private WebView webView;
    // the page now shown (set in onPageStarted) and the login page's host: the bridges (run off the UI thread) act, and
    // links open here, only for pages of that host
    private volatile String pageUrl;
    private volatile String loginHost;

    public interface LoginStatusListener{
        public void onLogStatus(boolean isLoggedIn);
    }

    protected DialogLogin(Context context) {
        super(context);
    }

    public DialogLogin(Context context, LoginStatusListener listener){
        super(context);
        this.listener = listener;
        initWebView(context);
    }

    /**
     * Same as the two-argument form but with a loginSelect value; it must be set before onStart
     * builds the login URL.
     */
    public DialogLogin(Context context, LoginStatusListener listener, int select) {
        super(context);
        loginSelect = select;
        this.listener = listener;
        initWebView(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        LogManager.debug("DialogLogin", "dispatchKeyEvent, event: " + action + ";code: " + keyCode);

        // With maxBackPresses 3 and presses under 300 ms apart, the first two raise the count to 1
        // and 2 and fall through to the page as key 340. The third makes it 3 and goes to the
        // system. A gap over 300 ms lets resetBackPressTask put the count back to 0.
        if(action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK ){
            // 控制back键
            webView.removeCallbacks(resetBackPressTask);
            // The || short-circuits, so while loading or after an error the counter is not
            // increased.
            if(pageLoading || loadError || ++backPressCount == maxBackPresses){
                // 页面正在加载中或加载出错时，或者达到back键的最大次数，交给系统处理back键
                if(listener != null){
                    listener.onLogStatus(false);
                }
                return super.dispatchKeyEvent(event);
            }

            // 300ms内没有再次点击back键，重置backPressCount
            webView.postDelayed(resetBackPressTask, 300);
        }

        // Back also reaches here when it stays with the page; only key-down of mapped keys is
        // sent, and key-up and unmapped keys go to the default dispatch.
        if(action == KeyEvent.ACTION_DOWN){
            int jsKeyCode = toJsKeyCode(keyCode);
            if(jsKeyCode != -1){
                // Loading a javascript: URL runs the script in the current page, and returning
                // true stops the dialog from also handling the key.
                webView.loadUrl("javascript:" + buildKeyScript(jsKeyCode));
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Builds script that creates a bubbling, cancelable keydown event whose keyCode, charCode and
     * which all equal kc, and dispatches it on document.body so handlers on body, document or
     * window see it.
     */
    private String buildKeyScript(int kc){
        return
            "var event = document.createEvent('Events');" +
            "event.initEvent('keydown',true,true);" +
            "event.view = document.defaultView;" +
            "event.altKey = false;" +
            "event.ctrlKey = false;" +
            "event.shiftKey = false;" +
            "event.metaKey = false;" +
            "event.keyCode = " + kc + ";" +
            "event.charCode = " + kc + ";" +
            "event.which = " + kc + ";" +
            "document.body.dispatchEvent(event);";
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(Context context){
        // Must come before setContentView, because Android accepts window features only before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // 防止密码泄露
        webView = new WebView(context);
        webView.getSettings().setSavePassword(false);

        setContentView(webView);
        // Sizes the window to the whole screen so the page fills it; the transparent backgrounds
        // let anything the page leaves unpainted show through.
        Rect rect = ScreenUtil.getScreenRect(getContext());
        getWindow().setLayout(rect.width(), rect.height());
        webView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings set = webView.getSettings();
        set.setLoadWithOverviewMode(true);
        set.setUseWideViewPort(true);
        set.setJavaScriptEnabled(true);
        // Each page is fetched from the network rather than from the HTTP cache.
        set.setCacheMode(WebSettings.LOAD_NO_CACHE);
        set.setNeedInitialFocus(false);
        set.setSupportMultipleWindows(true);
        set.setAppCacheEnabled(true);
        set.setDefaultTextEncodingName("UTF-8");
        set.setAllowFileAccess(true);
        set.setSupportZoom(false);
        set.setDatabaseEnabled(true);
        set.setDomStorageEnabled(true);

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Some error pages arrive as normal loads that onReceivedError does not report, so
                // titles are matched by text; any match marks the page as failed and back then
                // leaves at once.
                if(!TextUtils.isEmpty(title) && (title.compareToIgnoreCase("404 NOT FOUND")==0 || //404错误页面
                                            title.indexOf("page cannot be found")>=0 ||
                                            title.indexOf("502 Bad Gateway")>=0 || //502错误页面
                                            title.indexOf("找不到网页")>=0 || //404错误页面
                                            title.indexOf("HTTP Status")>=0)){
                    //登录页面出现错误,服务器返回错误状态码
                    loadError = true;
                }
            }
        });

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true in both branches means WebView never navigates on its own.
                // Same-host links are reloaded here with loadUrl, and links to any other host,
                // even a subdomain, go nowhere.
                if(!isLoginHost(url)){
                    return true; // 别的主机的页面不在此打开：此视图的桥对其中每个页面开放
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recorded as soon as navigation starts, so isLoginHostPage already answers for
                // the new page while it is still loading.
                pageUrl = url;
                pageLoading = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageLoading = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                //登录页面出现错误
                loadError = true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();
            }
        });

        // The second argument is the global name page script uses, e.g.
        // window.WR_Term.closePage(); WR and WR_Term get this dialog so they can check the page
        // host or close it.
        webView.addJavascriptInterface(new AppLauncherBridge(getContext(), this), "WR");
        webView.addJavascriptInterface(new TermBridge(getContext(), webView, this), "WR_Term");
        webView.addJavascriptInterface(new HistoryBridge(getContext()), "WR_History");
        webView.addJavascriptInterface(new FavoritesBridge(getContext()), "WR_Favorites");
        webView.addJavascriptInterface(new TvDetailBridge(getContext()), "tv");
        // loginStateListener is a field initializer, and those run before the constructor body
        // calls initWebView, so it is not null here.
        webView.addJavascriptInterface(new WR_UserCenter(getContext(), loginStateListener), "WR_UserCenter");
        setCancelable(true);
    }

    /**
     * Ignores isLoggedIn and decides from whether AuthManager holds a non-empty userKey, then
     * reports, clears listener and closes the dialog; clearing it keeps onStop from sending a
     * second, false result.
     */
    private WR_UserCenter.LoginStateListener loginStateListener = new WR_UserCenter.LoginStateListener() {
        @Override
        public void onLogStatus(boolean isLoggedIn) {
            if(listener == null){
                return;
            }

            if(TextUtils.isEmpty(AuthManager.getInstance().getValue("userKey"))){
                listener.onLogStatus(false);
            }else{
                listener.onLogStatus(true);
            }

            listener = null;
            DialogLogin.this.dismiss();
        }
    };

    @Override
    protected void onStart() {
        // Runs each time the dialog is shown, so a reopened dialog loads a fresh login page.
        super.onStart();
        openLoginPage();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(listener != null){
            listener.onLogStatus(false);
            listener = null;
        }

        // Replacing the page stops its scripts and bridge calls while the dialog is hidden;
        // onStart loads the login page again next time.
        webView.loadUrl("about:blank");
    }

    private void openLoginPage(){
        // Cleared here; onPageStarted for the new load sets it again.
        pageLoading = false;
        String url = "https://vip.portal.example//login/cs/login.jsp";
        // With loginSelect 2, the query ends in ?loginSelect=2.
        Uri uri = Uri.parse(url).buildUpon()
                .appendQueryParameter("loginSelect", String.valueOf(loginSelect))
                .build();
        LogManager.debug("DialogLogin", "openLogin： " + uri.toString());
        // Set before loadUrl so isLoginHost can match the very first page.
        loginHost = uri.getHost();
        webView.loadUrl(uri.toString());
    }

    /** Whether the page now shown is from the login page's host (the bridges ask, off the UI thread). */
    public boolean isLoginHostPage() {
        return isLoginHost(pageUrl);
    }

    private boolean isLoginHost(String url) {
        // Exact, case-sensitive host match; a null URL, a loginHost not yet set, or a URL with no
        // host all give false.
        return url != null && loginHost != null && loginHost.equals(Uri.parse(url).getHost());
    }

    /**
     * A field initializer, so it exists before initWebView runs; it runs on the UI thread 300 ms
     * after a back press unless the next press removes it first.
     */
    private Runnable resetBackPressTask = new Runnable() {
        @Override
        public void run() {
            backPressCount = 0;
        }
    };

    /**
     * Maps Android key codes to the codes the page expects: 13 and 37 to 40 are the usual DOM
     * Enter and arrow codes, and -1 means the key is not sent to the page.
     */
    private int toJsKeyCode(int key){
        int kc = -1;
        switch (key){
            case KeyEvent.KEYCODE_BACK:
                kc = 340;
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                kc = 13;  // 确定
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                kc = 37;  // 左
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                kc = 38;  // 上
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                kc = 39;  // 右
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                kc = 40;  // 下
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                kc = 373;
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                kc = 372;
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                kc = 101;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                kc = 102;
                break;
        }
        return kc;
    }
}
