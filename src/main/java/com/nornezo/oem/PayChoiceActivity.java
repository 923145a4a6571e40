/*
 * Hosts a full-screen WasuWebView for the PAY_CHOICE and Link_Vip routes. It loads the URL passed
 * in the dataUri extra and exposes the app's JavaScript bridges to that page. Without a dataUri it
 * shows a network error dialog and loads nothing.
 */
package com.nornezo.oem;

import android.os.Bundle;
import android.text.TextUtils;

import com.w.router.annotation.Route;
import com.nornezo.model.wasuwebview.TvBridge;
import com.nornezo.model.wasuwebview.WasuWebView;
import com.nornezo.tv.manage.ErrorDialogHelper;
import com.nornezo.tv.page.HomeKeyInjectActivity;

import app.jsbridge.CollectionBridge;
import app.jsbridge.DeviceInfoBridge;
import app.jsbridge.HistoryBridge;
import app.jsbridge.JsActionBridge;
import app.jsbridge.UserCenterBridge;
import sta.webview.WebViewFactory;

@Route({"PAY_CHOICE","Link_Vip"})
public class PayChoiceActivity extends HomeKeyInjectActivity {

    private WasuWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The web view is built with the application context and set as the content view before
        // the extra is checked, so the screen has a view even on the error path.
        webView = new WebViewFactory().createWebView(getApplicationContext());
        setContentView(webView);
        String jsonUrl = getIntent().getStringExtra("dataUri");
        if (TextUtils.isEmpty(jsonUrl)) {
            ErrorDialogHelper.showNetworkError(this, 5, "没有传入必要的参数[jsonUrl]");
            return;
        }
        // Bridges are registered before loadUrl because Android exposes added interfaces only to
        // pages loaded afterwards.
        webView.addJavascriptInterface(new JsActionBridge(this, webView), "WR");
        webView.addJavascriptInterface(new DeviceInfoBridge(this), "WR_Term");
        webView.addJavascriptInterface(new HistoryBridge(this), "WR_History");
        webView.addJavascriptInterface(new CollectionBridge(this), "WR_Favorites");
        webView.addJavascriptInterface(new TvBridge(this), "tv");
        webView.addJavascriptInterface(new UserCenterBridge(this), "WR_UserCenter");
        webView.loadUrl(jsonUrl);
    }

}
