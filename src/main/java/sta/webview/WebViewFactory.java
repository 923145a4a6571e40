/*
 * Builds a fresh WasuWebView for the given context on each call and turns JavaScript on in its
 * settings before handing it back.
 */
package sta.webview;

import android.content.Context;

import com.nornezo.model.wasuwebview.WasuWebView;

/**
 * Makes the web view of the app's web pages (ActivityWeb, PayChoiceActivity): a WasuWebView, with
 * JavaScript on so the pages' bridges can be called.
 */
public class WebViewFactory {

    /**
     * An instance method that keeps no state; callers own the returned view and its lifecycle.
     */
    public WasuWebView createWebView(Context context) {
        WasuWebView webView = new WasuWebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        return webView;
    }
}
