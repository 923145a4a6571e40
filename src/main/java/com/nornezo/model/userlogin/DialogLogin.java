/*
 * Shows a full-screen, untitled dialog whose only content is a given WasuWebView. The page loads
 * each time the dialog starts. The constructor sets up the window and registers the page-script
 * bridges, passing this dialog to TermBridge so that its closePage dismisses the dialog. On stop,
 * a set listener learns whether AuthManager holds a non-empty "userKey", and the view is then
 * blanked.
 */
package com.nornezo.model.userlogin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Window;

import com.nornezo.authsdk.AuthManager;
import com.nornezo.model.wasuwebview.AppLaunchBridge;
import com.nornezo.model.wasuwebview.FavoritesBridge;
import com.nornezo.model.wasuwebview.HistoryBridge;
import com.nornezo.model.wasuwebview.TermBridge;
import com.nornezo.model.wasuwebview.TvBridge;
import com.nornezo.model.wasuwebview.WR_UserCenter;
import com.nornezo.model.wasuwebview.WasuWebView;

import sta.util.ScreenUtil;

public class DialogLogin extends Dialog {

    public interface LoginStatusListener{
        void onLogStatus(boolean isLoggedOn);
    }

    private WasuWebView webView;
    private String url;

    private LoginStatusListener statusListener;

    /**
     * The window is set up here, before anything is shown.
     */
    public DialogLogin(Context context, WasuWebView webView, String url) {
        super(context);
        this.webView = webView;
        this.url = url;
        setupWebView(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(Context context) {
        // This must come before setContentView below, because requesting a window feature after
        // content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(webView);

        // The window takes the size of the rect ScreenUtil returns, e.g. a 1920x1080 rect gives a
        // 1920 by 1080 window.
        Rect rect = ScreenUtil.getScreenRect(getContext());
        getWindow().setLayout(rect.width(), rect.height());

        // These are the same names as in WasuWebView.injectBaseJsObject, but TermBridge gets this
        // dialog. Added interfaces apply to pages loaded after this call, which loadPage in
        // onStart provides.
        webView.addJavascriptInterface(new AppLaunchBridge(getContext(), webView), "WR");
        webView.addJavascriptInterface(new TermBridge(getContext(), webView, this), "WR_Term");
        webView.addJavascriptInterface(new HistoryBridge(getContext()), "WR_History");
        webView.addJavascriptInterface(new FavoritesBridge(getContext()), "WR_Favorites");
        webView.addJavascriptInterface(new TvBridge(getContext()), "tv");
        webView.addJavascriptInterface(new WR_UserCenter(getContext(), this), "WR_UserCenter");

        setCancelable(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in the constructor reloads the page each time the dialog is
        // shown again after onStop blanked it.
        loadPage();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(statusListener != null){
            // A null userKey counts as signed out, the same as an empty one.
            if(TextUtils.isEmpty(AuthManager.getInstance().getValue("userKey"))){
                statusListener.onLogStatus(false);
            }else {
                statusListener.onLogStatus(true);
            }
            statusListener = null;
        }
        // The page is replaced while hidden, so the next onStart starts from a fresh load.
        webView.loadUrl("about:blank");
    }

    /** Told once, when the dialog closes, whether a user is signed in. */
    public void setLoginStatusListener(LoginStatusListener listener) {
        statusListener = listener;
    }

    private void loadPage(){
        webView.loadUrl(url);
    }

}
