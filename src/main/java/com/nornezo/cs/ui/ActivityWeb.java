/*
 * Hosts a JavaScript-enabled WebView that loads the intent's DATAURI link and exposes a
 * WR_UserCenter object to page scripts. The back key steps back through page history before it
 * leaves the activity.
 */
package com.nornezo.cs.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.nornezo.main.IntentConstant;

import com.nornezo.model.wasuwebview.WR_UserCenter;

/**
 * 网页页面（布局编码Link、Detail_Subject）：在页面内打开传入的链接（页面的WR_UserCenter取设备与用户信息、关闭本页），
 * 返回键先在网页内后退
 */
public class ActivityWeb extends Activity {

    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps clicked links inside this WebView instead of handing them to
        // another browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new WR_UserCenter(this), "WR_UserCenter");
        setContentView(webView);
        String url = getIntent().getStringExtra(IntentConstant.DATAURI.value());
        // An empty or missing link leaves a blank page.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's native resources when the page closes.
        webView.destroy();
        super.onDestroy();
    }
}
