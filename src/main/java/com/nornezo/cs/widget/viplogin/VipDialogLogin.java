/*
 * Shows a web page full screen in a dialog with no title and a transparent background, and reports
 * the login outcome once, when the dialog stops. The page loads on every start and is swapped for
 * a blank page on every stop, so the same web view can serve each showing. The listener is cleared
 * after its one report, so it has to be set again before any later showing that should be heard.
 */
package com.nornezo.cs.widget.viplogin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Window;

import com.nornezo.authsdk.AuthManager;
import com.nornezo.model.wasuwebview.TermBridge;
import com.nornezo.model.wasuwebview.WR_UserCenter;

import sta.util.ScreenUtil;

/**
 * The VIP login page over a screen (the betting page's login): the page at the login address; when it closes the
 * listener learns whether the user is logged in (a user key is stored).
 */
public class VipDialogLogin extends Dialog {

    public interface LoginStatusListener {
        void onLogStatus(boolean isLogin);
    }

    private final WasuVipWebView webView;
    private final String url;
    private LoginStatusListener statusListener;

    public VipDialogLogin(Context context, WasuVipWebView webView, String url) {
        super(context);
        this.webView = webView;
        this.url = url;
        // Has to come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(webView);
        Rect rect = ScreenUtil.getScreenRect(getContext());
        // Sizes the window to the rectangle ScreenUtil reports, for example 1920 by 1080, instead
        // of the dialog's default wrapped size.
        getWindow().setLayout(rect.width(), rect.height());
        // Both bridges are registered before the first loadUrl in onStart, so the page's scripts
        // find WR_Term and WR_UserCenter from the first load.
        webView.addJavascriptInterface(new TermBridge(getContext(), webView, this), "WR_Term");
        webView.addJavascriptInterface(new WR_UserCenter(getContext(), this), "WR_UserCenter");
        setCancelable(true);
    }

    public void setLoginStatusListener(LoginStatusListener listener) {
        statusListener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        webView.loadUrl(url);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (statusListener != null) {
            // A null or empty userKey both count as logged out. The value is read at stop time, so
            // the report reflects whatever the page stored.
            statusListener.onLogStatus(!TextUtils.isEmpty(AuthManager.getInstance().getValue("userKey")));
            statusListener = null;
        }
        webView.loadUrl("about:blank");
    }
}
