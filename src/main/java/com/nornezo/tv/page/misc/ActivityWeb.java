/*
 * Hosts a web page in a WasuWebView that fills the whole activity. onCreate builds the view and
 * reads the page address from the "dataUri" extra. It then installs a client that logs each
 * resource request and cancels loading on certificate errors, exposes six Java bridge objects to
 * page script under fixed names, and finally loads the address. The bridges are added before
 * loadUrl so that they are present for the page being loaded.
 */
package com.nornezo.tv.page.misc;

import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.w.router.annotation.Route;
import com.nornezo.model.wasuwebview.TvBridge;
import com.nornezo.model.wasuwebview.WasuWebView;
import com.nornezo.module.log.LogManager;
import com.nornezo.tv.page.BaseActivity;

import app.jsbridge.CollectionBridge;
import app.jsbridge.DeviceInfoBridge;
import app.jsbridge.HistoryBridge;
import app.jsbridge.JsActionBridge;
import app.jsbridge.UserCenterBridge;
import sta.webview.WebViewFactory;

@Route({"Link", "Wasu_UserCenter"})
public class ActivityWeb extends BaseActivity {
    WasuWebView webView;
    private String TAG=ActivityWeb.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view is built from the application context, not the activity, and it becomes the
        // activity's whole content.
        webView = new WebViewFactory().createWebView(getApplicationContext());

        //不保存密码
        webView.getSettings().setSavePassword(false);

        setContentView(webView);

        //参数
        String dataUrl = getIntent().getStringExtra("dataUri");
        if (TextUtils.isEmpty(dataUrl)) {
            Log.d("echo", "数据加载失败，请稍后重试！");
            this.finish();
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                LogManager.info(TAG,"url()="+url);
                return null;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel() stops loading any page whose certificate fails, instead of going on
                // with it.
                handler.cancel();
            }
        });

        //js 桥接
        webView.addJavascriptInterface(new JsActionBridge(this,webView), "WR");

        webView.addJavascriptInterface(new DeviceInfoBridge(this), "WR_Term");

        webView.addJavascriptInterface(new HistoryBridge(this), "WR_History");

        webView.addJavascriptInterface(new CollectionBridge(this), "WR_Favorites");

        webView.addJavascriptInterface(new TvBridge(this),"tv");

        webView.addJavascriptInterface(new UserCenterBridge(this),"WR_UserCenter");


        webView.loadUrl(dataUrl);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference is dropped once the activity is destroyed, and nothing here reads it
        // afterwards.
        webView=null;
    }
}
