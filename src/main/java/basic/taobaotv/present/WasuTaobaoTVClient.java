/*
 * Watches the page's navigations and hands the back address to the screen through ITaobaoTvView,
 * leaving all other loads to the WebView.
 */
package basic.taobaotv.present;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import basic.taobaotv.TaobaoTvManager;
import basic.taobaotv.view.ITaobaoTvView;

/**
 * The store page's web client: the page's back address closes the screen; other addresses load in
 * the page.
 */
public class WasuTaobaoTVClient extends WebViewClient {

    private final ITaobaoTvView view;

    public WasuTaobaoTVClient(ITaobaoTvView view) {
        this.view = view;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // This is a prefix test, so the back address with a query or path added still closes the
        // screen.
        if (url != null && url.startsWith(TaobaoTvManager.BACK_URL)) {
            view.onBackUrl();
            // true stops the WebView from loading it, while false lets the WebView load the
            // address itself.
            return true;
        }
        return false;
    }
}
