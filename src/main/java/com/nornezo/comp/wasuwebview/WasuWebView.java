/*
 * A WebView built only in code that sets up its settings and tracks page loads, reporting start,
 * finish, timeout and error codes to an optional listener. It opens links only within the host of
 * the first page started, and turns remote-control keys into synthetic keydown events in the page.
 * onPageStarted arms a 10 s timeout, and finish, goBack or an error title cancel it. Timeouts and
 * errors set mbLoadError, after which one Back press goes back at once; otherwise Back needs
 * MAX_FORCE_BACK_COUNT quick presses. Callers add the JavaScript bridges through
 * injectBaseJsObject.
 */
package com.nornezo.comp.wasuwebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.nornezo.module.log.WLog;

/**
 * 基于android.webkit.WebView
 * 
 *
 */
public class WasuWebView extends WebView{
	private final static String TAG = "WasuWebView";
	public final static int WEB_LOAD_TIMEOUT = 10 * 1000; //10s
	/**
	 * Set by the timeout, an error-looking title or onReceivedError. It is cleared only when a
	 * same-host link is loaded.
	 */
	private boolean mbLoadError = false; //加载错误
	//强制返回的个数
	private int MAX_FORCE_BACK_COUNT = 2;
	//当前返回的次数
	private int mCurBackCount = 0;
	//重置后退计数
	private Runnable mResettBackTimer = new Runnable() {
		@Override
		public void run() {
			// Runs 300 ms after a Back press that did not reach the count, so counted presses must
			// each follow within 300 ms.
			mCurBackCount = 0;
		}
	};

	/**
	 * May be null; postInfo then drops the event.
	 */
	private IWebStatusListener mUserCenterListener;
	// 首个页面（应用打开的页面）所在主机：此视图的桥对其中每个页面开放，链接只在此主机内打开
	private String mHomeHost;
	public WasuWebView(Context context) {
		super(context);
		initWebView();
	}

	public WasuWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating from a layout always fails here; only the one-argument constructor works.
		throw new IllegalAccessError("目前只支持动态创建");
	}

	public WasuWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		throw new IllegalAccessError("目前只支持动态创建");
	}

	public void setOnUserCenterListener(IWebStatusListener listener) {
		mUserCenterListener = listener;
	}

	private void postInfo(int what, String extra) {
		if(mUserCenterListener != null) {
			mUserCenterListener.onWasuWebInfo(what, extra);
		}
	}

	/**
	 * Every call shown here passes null as extra.
	 */
	public interface IWebStatusListener {
		int PAGE_START = 1;
		int PAGE_FINISH = 2;
		int PAGE_LOAD_TIMEOUT = 3;
		int PAGE_LOAD_ERROR = 4;
		void onWasuWebInfo(int what, String extra);
	}

	@SuppressLint("SetJavaScriptEnabled") 
	private void initWebView() {
		setBackgroundColor(Color.TRANSPARENT);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		WebSettings settings = getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setNeedInitialFocus(false);
		settings.setSupportMultipleWindows(true); 
		settings.setAppCacheEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true); // 支持js
		settings.setAllowFileAccess(true);
		settings.setSupportZoom(false);// 不支持缩放
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);//启用或禁用DOM存储API支持
		settings.setAllowContentAccess(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		// Consuming the long click blocks the default selection and context menu.
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// 禁止长按
				return true;
			}
		});
		setWebChromeClient(new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				//404处理
				if(!TextUtils.isEmpty(title)){
					// Treated as a load error if the title equals "404 NOT FOUND" ignoring case,
					// or contains one of the other phrases with case matching. This also cancels
					// the pending timeout.
					if((title.compareToIgnoreCase("404 NOT FOUND") == 0)
							|| (title.indexOf("page cannot be found") >= 0)
							|| (title.indexOf("502 Bad Gateway") >= 0)
							|| (title.indexOf("504 Gateway Time-out") >= 0)
							|| (title.indexOf("找不到网页") >= 0)
							|| (title.indexOf("HTTP Status") >= 0)){
						removeCallbacks(timeOutTask);
						mbLoadError = true;
						postInfo(IWebStatusListener.PAGE_LOAD_ERROR, null);
					}
				}
			}


		});
		setWebViewClient(new WebViewClient(){
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				// Requests starting with this fixed prefix get an empty response instead of being
				// fetched.
				if(url.startsWith("http://203.0.113.252")){
					WLog.d("web", "11111 shouldInterceptRequest resource:" + url);
					return new WebResourceResponse(null, null, null);
				}
				return super.shouldInterceptRequest(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links to other hosts, or any link before a page has started, are consumed and
				// opened nowhere. Same-host links load here with the error flag cleared.
				if(mHomeHost == null || !mHomeHost.equals(Uri.parse(url).getHost())) {
					return true;  //别的主机的页面不在此打开
				}
				mbLoadError = false;  //一次新的加载
				loadUrl(url);
				return true;
			}
			@Override
			public void onLoadResource(WebView view, String url) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				WLog.d(TAG, "finish load page:" + url);
				postInfo(IWebStatusListener.PAGE_FINISH, null);
				removeCallbacks(timeOutTask);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				WLog.d(TAG, "start load page:" + url);
				// The first page started fixes the home host, and the code here never resets it.
				if(mHomeHost == null) {
					mHomeHost = Uri.parse(url).getHost();
				}
				postInfo(IWebStatusListener.PAGE_START, null);

				// Removing first lets a redirect restart the 10 s window instead of stacking a
				// second timer.
				removeCallbacks(timeOutTask);
				postDelayed(timeOutTask, WEB_LOAD_TIMEOUT);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				mbLoadError = true;
				Toast.makeText(getContext(), "加载失败，请稍后访问", Toast.LENGTH_SHORT).show();
				WLog.d(TAG, "load error:" + failingUrl + "(" + errorCode +")");
				// Calls the override below, so the timeout is cancelled and PAGE_FINISH is
				// reported.
				goBack();
			}

			// Any certificate error cancels the load.
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				//证书错误时取消加载
				handler.cancel();

			}
		});
	}

	/**
	 * The objects are available to any page loaded in this view. WR_Term gets no dialog, so its
	 * closePage finishes the activity when the context is one.
	 */
	public void injectBaseJsObject() {
		addJavascriptInterface(new WR(getContext()), "WR");
		addJavascriptInterface(new WR_Term(getContext(), this), "WR_Term");
		addJavascriptInterface(new WR_History(getContext()), "WR_History");
		addJavascriptInterface(new WR_Favorites(getContext()), "WR_Favorites");
		addJavascriptInterface(new TvInterface(getContext()), "tv");
		addJavascriptInterface(new WR_UserCenter(getContext()), "WR_UserCenter");
	}


	@Override
	public void goBack() {
		// PAGE_FINISH is reported before the previous page reloads, and that reload starts a new
		// timeout.
		removeCallbacks(timeOutTask);
		postInfo(IWebStatusListener.PAGE_FINISH, null);
		super.goBack();
	}

	/**
	 * The count is compared with equality after a pre-increment, so 1 makes every Back act at
	 * once. With 0 or less, only the error flag lets Back through.
	 */
	public void setMaxForceBackCount(int forceBackCount) {
		MAX_FORCE_BACK_COUNT = forceBackCount;
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		WLog.d(TAG, "dispatchKeyEvent, event: " + event.getAction()+ ";code: " + keyCode);
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			//需要连按照时，优先按连压机制处理(特别是要自己处理返回，不能交给系统)
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				removeCallbacks(mResettBackTimer);
				// Example with a count of 2 and no error. The first Back makes the count 1, arms
				// the reset timer and falls through to send key 340 to the page. A second Back
				// within 300 ms reaches 2, resets the count, and goes back, or lets the system
				// handle it if there is no history.
				if(mbLoadError || (++mCurBackCount == MAX_FORCE_BACK_COUNT)) {
					mCurBackCount = 0;
					if (canGoBack()) {
						goBack();
						return true;
					}
					return super.dispatchKeyEvent(event);
				} else {
					postDelayed(mResettBackTimer, 300);
				}
			}
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Key-up events and unmapped keys go to the default handling.
			int jsKey = converseKey2JsKey(keyCode);
			if(jsKey != -1) {
				String sendJsStr = composeJsKeyStr(jsKey);
				loadUrl("javascript:" + sendJsStr);
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	//把Android按键码转换为页面使用的js按键码
	private int converseKey2JsKey(int keyCode) {
		// -1 means no mapping. Some keys share a code: center and Enter, next and fast-forward,
		// previous and rewind.
		int jsKey = -1;
		switch(keyCode){
		case KeyEvent.KEYCODE_DPAD_UP:
			jsKey = 38;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			jsKey = 40;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			jsKey = 37;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			jsKey = 39;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			jsKey = 13;
			break;
		case KeyEvent.KEYCODE_MEDIA_NEXT:
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
			jsKey = 373;
			break;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
		case KeyEvent.KEYCODE_MEDIA_REWIND:
			jsKey = 372;
			break;
		case KeyEvent.KEYCODE_BACK:
			jsKey = 340;
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			jsKey = 101;
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			jsKey = 102;
			break;
		}
		return jsKey;
	}
	private String composeJsKeyStr(int jsFetchedKey) {
		// The same number is written to keyCode, charCode and which, and the event is dispatched
		// on document.body. This relies on JavaScript being enabled.
		String sendJsStr = "var event = document.createEvent('Events');"
				+ "event.initEvent('keydown',true,true);"
				+ "event.view = document.defaultView;"
				+ "event.altKey = false;"
				+ "event.ctrlKey = false;"
				+ "event.shiftKey = false;"
				+ "event.metaKey = false;"
				+ "event.keyCode = " + jsFetchedKey + ";"
				+ "event.charCode = " + jsFetchedKey + ";"
				+ "event.which = " + jsFetchedKey + ";"
				+ "document.body.dispatchEvent(event);";
		return sendJsStr;
	}

	/**
	 * Fires 10 s after the last page start unless cancelled. It reports the timeout and sets the
	 * error flag but does not stop the load.
	 */
	private Runnable timeOutTask = new Runnable() {
		@Override
		public void run() {
			mbLoadError = true;
			postInfo(IWebStatusListener.PAGE_LOAD_TIMEOUT, null);
		}
	};


	/**
	 * Only clears the counter. Any pending reset timer still runs.
	 */
	public void resetBackCount() {
		WLog.d("web", "WasuWebView resetWebView");
		mCurBackCount = 0;
	}
}
