/*
 * Builds a JavaScript-enabled WebView that loads pages, reports their progress to one listener,
 * and limits which pages open and which requests load. Page start, finish, an error title and a 10
 * s timeout become IWebStatusListener codes. The timer is armed in onPageStarted and cancelled by
 * finish, an error title or goBack. The first started page with a host fixes homeHost: links off
 * that host and off the white list do not open here, requests off a non-empty white list get an
 * empty response, and AppLaunchBridge.startApk checks isPageAllowed first. dispatchKeyEvent asks
 * for repeated Back presses before going back and turns mapped keys into synthetic page keydown
 * events.
 */
package com.nornezo.model.wasuwebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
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

import com.nornezo.module.log.LogManager;

import java.util.ArrayList;
import java.util.List;

public class WasuWebView extends WebView {

	/**
	 * This is the time in ms a page has to reach onPageFinished before PAGE_LOAD_TIMEOUT is sent.
	 */
	public static final int WEB_LOAD_TIMEOUT = 10 * 1000;
	
	public interface IWebStatusListener{
		public static final int PAGE_START = 1;
		public static final int PAGE_FINISH = 2;
		public static final int PAGE_LOAD_TIMEOUT = 3;
		public static final int PAGE_LOAD_ERROR = 4;
		void onWasuWebInfo(int status, String info);
	}
	private static final String TAG = "WasuWebView";

	/**
	 * There is one listener: setOnUserCenterListener replaces any earlier one, and null silences
	 * reports.
	 */
	private IWebStatusListener listener;
	/**
	 * It is set by a timeout, an error title or a load error, and while true a single Back press
	 * goes back. Only loading an allowed link in shouldOverrideUrlLoading clears it.
	 */
	private boolean loadFailed = false;
	private int maxBackCount = 2;
	private int backCount = 0;
	private List<String> whiteList = new ArrayList<>();
	// the page now shown and the host of the first one (the page the app opened), set in onPageStarted: the bridges (run
	// off the UI thread) act, and links open here, only for pages of that host or of the white list
	private volatile String pageUrl;
	private volatile String homeHost;

	/**
	 * This is posted 300 ms after each counted Back press that stays below maxBackCount, and the
	 * next press cancels it. The count therefore only builds while presses come less than 300 ms
	 * apart.
	 */
	private Runnable resetBackCountTask = new Runnable() {
		@Override
		public void run() {
			backCount = 0;
		}
	};
	
	private Runnable loadTimeoutTask = new Runnable() {
		@Override
		public void run() {
			loadFailed = true;
			notifyListener(IWebStatusListener.PAGE_LOAD_TIMEOUT, null);
		}
	};

	public WasuWebView(Context context) {
		super(context);
		setupWebView();
	}

	/**
	 * Both attribute constructors throw after super, so the view can only be made in code with the
	 * one-argument constructor.
	 */
	public WasuWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		throw new IllegalAccessError("目前只支持动态创建");
	}

	public WasuWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		throw new IllegalAccessError("目前只支持动态创建");
	}
	
	/**
	 * The list is replaced even by an empty value, so null or "" clears it and turns white-list
	 * filtering off. Entries are split on commas and not trimmed: "a.org, b.org" stores " b.org",
	 * which no host will match.
	 */
	public void setWhiteList(String whiteList){
		this.whiteList = new ArrayList<>();
		if(TextUtils.isEmpty(whiteList)) return;
		
		String[] temp = whiteList.split(",");
		if(temp != null && temp.length > 0){
			for (int i=0; i<temp.length; i++) {
				if(!TextUtils.isEmpty(temp[i])){
					this.whiteList.add(temp[i]);
				}
			}
		}
	}

	public void setOnUserCenterListener(IWebStatusListener listener){
		this.listener = listener;
	}
	
	private void notifyListener(int status, String jsonData){
		if(listener != null){
			listener.onWasuWebInfo(status, jsonData);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		// A colour of 0 is fully transparent, so the hosting window's background shows through.
		setBackgroundColor(0);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		WebSettings settings = getSettings();
		settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
		settings.setNeedInitialFocus(false);
		settings.setSupportMultipleWindows(true);
		settings.setAppCacheEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setSupportZoom(false);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		
		// Consuming every long press keeps the WebView from starting text selection.
		setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (!TextUtils.isEmpty(title)) {
					// Error pages that load normally are caught only by their title. The 404 text
					// must match the whole title, ignoring case, while the others are
					// case-sensitive substrings: "Error 502 Bad Gateway" matches, but "502 bad
					// gateway" does not.
					if (title.compareToIgnoreCase("404 NOT FOUND") == 0
							|| title.indexOf("page cannot be found") >= 0
							|| title.indexOf("502 Bad Gateway") >= 0
							|| title.indexOf("504 Gateway Time-out") >= 0
							|| title.indexOf("找不到网页") >= 0
							|| title.indexOf("HTTP Status") >= 0) {
						// 加载错误
						removeCallbacks(loadTimeoutTask);
						loadFailed = true;
						notifyListener(IWebStatusListener.PAGE_LOAD_ERROR, null);
					}
				}
			}

		});

		setWebViewClient(new WebViewClient() {
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				// Requests under one fixed prefix, and requests to hosts off a non-empty white
				// list, get a response with no data instead of a network fetch.
				if(url.startsWith("http://203.0.113.10") || !isUrlAllowed(url)){
					LogManager.debug("web", "11111 shouldInterceptRequest resource:"+url);
					return new WebResourceResponse(null, null, null);
				}
				return super.shouldInterceptRequest(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!isHostAllowed(url)) {
					return true; // 别的主机的页面不在此打开：此视图的桥对其中每个页面开放
				}
				// An allowed link loads in this view with loadFailed cleared, so Back needs
				// repeated presses again.
				loadFailed = false;
				loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogManager.debug(TAG, "start load page:" + url);
				pageUrl = url;
				// A first page with no host, such as about:blank, leaves homeHost null, so the
				// next started page supplies it. After that it is never reset.
				if (homeHost == null) {
					homeHost = Uri.parse(url).getHost();
				}
				notifyListener(IWebStatusListener.PAGE_START, null);
				// Removing first keeps a single timer, so a page that starts again re-arms the
				// full 10 s instead of adding a second timer.
				removeCallbacks(loadTimeoutTask);
				postDelayed(loadTimeoutTask, WEB_LOAD_TIMEOUT);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				LogManager.debug(TAG, "finish load page:" + url);
				notifyListener(IWebStatusListener.PAGE_FINISH, null);
				removeCallbacks(loadTimeoutTask);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				// The overridden goBack below cancels the timer and sends PAGE_FINISH, so no
				// timeout report follows this error.
				loadFailed = true;
				Toast.makeText(getContext(), "加载失败，请稍后访问", Toast.LENGTH_SHORT).show();
				
				LogManager.debug(TAG, "load error:" + failingUrl + "(" + errorCode + ")");
				goBack();
			}

			@Override
			public void onLoadResource(WebView view, String url) {

			}

			@Override
			public void onReceivedSslError(WebView view,
											SslErrorHandler sslErrorHandler, SslError sslError) {
				// Cancelling refuses every page with a certificate error.
				sslErrorHandler.cancel();
			}
		});
	}
	
	/**
	 * These bridges are registered without a dialog, so TermBridge.closePage finishes an Activity
	 * context.
	 */
	public void injectBaseJsObject(){
		addJavascriptInterface(new AppLaunchBridge(getContext(), this), "WR");
        addJavascriptInterface(new TermBridge(getContext(), this), "WR_Term");
        addJavascriptInterface(new HistoryBridge(getContext()), "WR_History");
        addJavascriptInterface(new FavoritesBridge(getContext()), "WR_Favorites");
        addJavascriptInterface(new TvBridge(getContext()), "tv");
        addJavascriptInterface(new WR_UserCenter(getContext()), "WR_UserCenter");
	}
	
	@Override
	public void goBack() {
		// Every back step, whether from keys, load errors or TermBridge, cancels the timer and
		// sends PAGE_FINISH, even with no history, when super does nothing.
		removeCallbacks(loadTimeoutTask);
		notifyListener(IWebStatusListener.PAGE_FINISH, null);
		super.goBack();
	}

	public void setMaxForceBackCount(int count) {
		maxBackCount = count;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();

		LogManager.debug(TAG, "dispatchKeyEvent, event: " + event.getAction() + ";code: " + keyCode);
		// 防自动双击处理：连续按下达到设定次数才后退
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Trace with maxBackCount 2 and no failure: press 1 sets backCount to 1 and posts the
			// 300 ms reset. Press 2 within 300 ms cancels the reset, reaches 2, zeroes the count
			// and forces the back step; a press after the reset starts again at 1.
			removeCallbacks(resetBackCountTask);
			boolean force = loadFailed;
			if (!loadFailed) {
				backCount++;

				if (backCount == maxBackCount) {
					backCount = 0;
					force = true;
				} else {
					postDelayed(resetBackCountTask, 300);
				}
			}

			if (force) {
				backCount = 0;
				// With page history the key is consumed here; otherwise the default dispatch
				// receives it.
				if (canGoBack()) {
					goBack();
					return true;
				} else {
					return super.dispatchKeyEvent(event);// activity后退
				}
			}
		}

		// An unforced Back press also arrives here and reaches the page as a keydown. Only
		// key-down becomes script, and key-up takes the default path.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int jsKeyCode = getJsKeyCode(keyCode);
			// Mapped keys, the volume keys included, are consumed, so default handling never sees
			// their key-down.
			if (jsKeyCode != -1) {
				String script = buildKeyEventScript(jsKeyCode);
				// A javascript: URL runs the script in the current page without navigating away.
				loadUrl("javascript:" + script);
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}

	private String buildKeyEventScript(int keyCode) {
		// keyCode, charCode and which all carry the mapped value, and the event both bubbles and
		// can be cancelled.
		return "var event = document.createEvent('Events');" +
				"event.initEvent('keydown',true,true);" +
				"event.view = document.defaultView;" +
				"event.altKey = false;" +
				"event.ctrlKey = false;" +
				"event.shiftKey = false;" +
				"event.metaKey = false;" +
				"event.keyCode = " + keyCode + ";" +
				"event.charCode = " + keyCode + ";" +
				"event.which = " + keyCode + ";" +
				"document.body.dispatchEvent(event);";
	}

	/**
	 * This zeroes a partial Back count but leaves any pending reset task in place.
	 */
	public void resetBackCount(){
		LogManager.debug("web", TAG+" resetWebView");
		backCount = 0;
	}

	private boolean isUrlAllowed(String url) {
		// An empty list admits every URL, which is why isHostAllowed checks the size itself before
		// calling.
		if (whiteList.size() == 0) {
			return true;
		}

		if (TextUtils.isEmpty(url)) {
			return false;
		}

		String host = Uri.parse(url).getHost();
		for (String allowedHost : whiteList) {
			if ((url.startsWith("http://") || url.startsWith("https://")) && host != null
					&& (host.equals(allowedHost) || host.endsWith("." + allowedHost))) {
				return true;
			}
		}

		return false;
	}

	/** Whether the page now shown is from the host the app opened or a white list host (the bridges ask it). */
	public boolean isPageAllowed() {
		return isHostAllowed(pageUrl);
	}

	private boolean isHostAllowed(String url) {
		// Empty URLs and URLs with no host, such as javascript: ones, are refused. Until a page
		// has started, homeHost is null, so only white-list hosts pass.
		String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
		return host != null && (host.equals(homeHost) || (whiteList.size() > 0 && isUrlAllowed(url)));
	}

	// KeyEvent.KeyCode到js的keyCode转换
	private int getJsKeyCode(int keyCode) {
		// Unmapped keys give -1 and keep their normal handling. ENTER and DPAD_CENTER share one
		// code, as do next with fast-forward and previous with rewind.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				return 340;
			case KeyEvent.KEYCODE_VOLUME_UP:
				return 101;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				return 102;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				return 37;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				return 39;
			case KeyEvent.KEYCODE_DPAD_UP:
				return 38;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				return 40;
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				return 13;
			case KeyEvent.KEYCODE_MEDIA_NEXT:
			case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
				return 373;
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			case KeyEvent.KEYCODE_MEDIA_REWIND:
				return 372;
			default:
				return -1;
		}
	}
}
