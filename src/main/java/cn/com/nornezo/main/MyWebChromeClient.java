/*
 * Stores each page title in a static field, so with several web views the last title received
 * wins, whichever view sent it.
 */
package cn.com.nornezo.main;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The legacy web portal's chrome client: keeps the title of the page shown (WebHistoryList steps back past the
 * "收藏" page by it).
 */
public class MyWebChromeClient extends WebChromeClient {
	public static String title;

	/**
	 * The activity passed in is not kept.
	 */
	public MyWebChromeClient(Activity activity) {
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		MyWebChromeClient.title = title;
		super.onReceivedTitle(view, title);
	}
}
