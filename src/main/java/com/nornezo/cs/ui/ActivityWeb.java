/*
 * Shows a full-screen WebView with JavaScript on and loads the URL from the intent's DATAURI
 * extra. Before each page change (the first load, a link followed in the page, and a back step) it
 * decides from the target's host whether the page gets the WR_UserCenter JavaScript bridge. The
 * back key walks the web history before it leaves the activity.
 */
package com.nornezo.cs.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import basic.BuilderTypeManager.BuildType;
import cn.com.nornezo.main.Common;
import cn.com.nornezo.main.IntentConstant;

import com.nornezo.model.wasuwebview.WR_UserCenter;

/**
 * 网页页面（布局编码Link、Detail_Subject）：在页面内打开传入的链接（应用自己主机（CMS、个人中心）上的页面由WR_UserCenter
 * 取设备与用户信息、关闭本页；别的网站的页面没有WR_UserCenter），返回键先在网页内后退
 */
public class ActivityWeb extends Activity {

    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                userCenterOnOwnHost(url);
                // Returning false lets the WebView load the URL itself; the override only updates
                // the bridge first.
                return false;
            }
        });
        setContentView(webView);
        String url = getIntent().getStringExtra(IntentConstant.DATAURI.value());
        // With a missing or empty extra nothing is loaded and the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            userCenterOnOwnHost(url);
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            WebBackForwardList list = webView.copyBackForwardList();
            // The entry before the current index is the page goBack will show; canGoBack
            // guarantees it exists.
            userCenterOnOwnHost(list.getItemAtIndex(list.getCurrentIndex() - 1).getUrl());
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 要打开的页面在应用自己的主机（CMS、个人中心）上才有WR_UserCenter，否则（别的网站）去掉它 */
    private void userCenterOnOwnHost(String url) {
        String host = Uri.parse(url).getHost();
        // Only hosts are compared, so scheme, port and path make no difference. A URL without a
        // host, such as about:blank, has the bridge removed.
        if (host != null && (host.equals(Uri.parse(BuildType.HTTP_DOMAIN).getHost()) || host.equals(Uri.parse(Common.UserCenterUrl).getHost()))) {
            webView.addJavascriptInterface(new WR_UserCenter(this), "WR_UserCenter");
        } else {
            webView.removeJavascriptInterface("WR_UserCenter");
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's resources before the activity goes away.
        webView.destroy();
        super.onDestroy();
    }
}
