/*
 * Hosts a full-screen WebView that shows a web portal, opening the last page held in
 * WebHistoryList, else the launching intent's URL extra, else the baseUrl string resource. init()
 * sets up the WebView: its settings, a zoom chosen from screen density and width, a
 * MyWebViewClient that is given timeOutHandler, and several JavaScript bridge objects that each
 * receive this activity. D-pad, digit and delete key releases are replayed into the page as
 * synthetic DOM keydown events. Back is mapped to portal navigation or to killing the process.
 * When the client's main-page timer expires, timeOutHandler asks the user either to keep waiting,
 * which goes back through the client's handler, or to quit.
 */
package cn.com.nornezo.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.nornezo.js.WRAuthenticationScriptInterface;
import cn.com.nornezo.js.WRMediaScriptInterface;
import cn.com.nornezo.js.WRNetworkScriptInterface;
import cn.com.nornezo.js.WRPageWidgetsScriptInterface;
import cn.com.nornezo.js.WRScriptInterface;
import cn.com.nornezo.js.WRSupportScriptInterface;
import cn.com.nornezo.js.WRTermScriptInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;

public class MainActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, View.OnKeyListener {

	// 当前的活动实体
	private Activity activity = this;
	// 最后点击确认键时的系统时间
	private long lastCenterClickedTime = 0;
	// 标签
	private static final String LOG_TAG="MainActivity";

	private WebView webView;
	private LinearLayout waitFrame;
	// 用于重新启用主页面加载定时器的Handler
	private Handler mainPageLoadTimeOutAgainHandler = null;
	/**
	 * URL restored on create: the last non-null entry of WebHistoryList.historyList, or the
	 * intent's URL extra when the list's first slot is empty.
	 */
	private String registeUrl;
	// 首页面的URL链接
	private String firstPageUrl = "cms_jdh/web/operator/index_telecom.jsp";
	private String secondPageUrl = "cms_jdh/web/operator/encrypt_check3.jsp";
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		}
	};
	private TextView homeView;

	// 显示webview并隐藏首页提示
	private Handler displayWebViewHandler = new Handler() {
		public void handleMessage(Message msg) {
			webView.setVisibility(View.VISIBLE);
			webView.requestFocus();
			homeView.setVisibility(View.GONE);
			super.handleMessage(msg);
		}
	};

	// 延时5秒后通知显示webview
	Thread displayWebViewThread = new Thread() {
		public void run() {
			try {
				Thread.sleep(5000);
				displayWebViewHandler.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.run();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.e(LOG_TAG,"MainActivityCreate-------");

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
							WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.main);
		// 初始化webview
		try {
			// A failure inside init() is reported only by toast and log; the page load below still
			// runs.
			init();
		} catch (Exception e) {
			Toast.makeText(this, R.string.init_error, Toast.LENGTH_SHORT).show();
			Log.e(LOG_TAG, "webview init error!");
		}
		// historyList is read as filled from index 0 with no gaps, and the first null marks its
		// end. With three entries, i stops at 3 and index 2 is loaded. If no slot is null,
		// registeUrl stays null and baseUrl is loaded.
		if (WebHistoryList.historyList[0] != null) {
			for (int i = 0; i < WebHistoryList.historyList.length; i++){
				if (WebHistoryList.historyList[i]==null) {
					registeUrl = WebHistoryList.historyList[i - 1];
					Log.e("i: " + i, "historyList: "+ WebHistoryList.historyList[i - 1]);
					break;
				}
			}
		} else {
			registeUrl = (String) getIntent().getExtras().get("URL");
		}
		// A missing or empty URL falls back to the baseUrl string resource.
		if (registeUrl == null || "".equals(registeUrl)) {
			this.webView.loadUrl(this.getResources().getString(
					R.string.baseUrl));
		} else {
			webView.loadUrl(registeUrl);
		}
	}

	/**
	 * webview 的初始化设置
	 */
	private void init() {
		webView = (WebView) findViewById(R.id.webview);
		waitFrame = (LinearLayout) this.findViewById(R.id.waitFrame);
	
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setFocusable(false);
		webView.setOnClickListener(this);
		webView.setOnTouchListener(this);
		webView.setOnKeyListener(this);
	
		homeView = (TextView) findViewById(R.id.homeView);
		// On each focus change, reflection sets the WebView's private mDefaultScale field from the
		// display width. A 1920-pixel wide display gives getScale() = 150, so the scale becomes
		// 1.5. If the field cannot be found or set, the exception is only logged.
		webView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				try {
					Field zoom = WebView.class
							.getDeclaredField("mDefaultScale");
					zoom.setAccessible(true);
					zoom.setFloat(webView, (float) getScale() / 100);
				} catch (Exception e) {
					Log.e(LOG_TAG, "setOnFocusChangeListener error:"
							+ e.getMessage());
				}
			}
		});
		// A View holds one touch listener, so this one takes the place of the activity set a few
		// lines above. Returning false leaves every touch to the WebView.
		webView.setOnTouchListener(new android.view.View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					v.hasFocus();
					break;
				}
				return false;
			}
		});
		WebSettings webSettings = webView.getSettings();

		// 是否需要初始焦点
		webSettings.setNeedInitialFocus(true);
		// JavaScript是否可用
		webSettings.setJavaScriptEnabled(true);
		// 启用插件
		webSettings.setPluginsEnabled(true);
		// 是否可以访问文件
		webSettings.setAllowFileAccess(true);
		// 是否保存密码
		webSettings.setSavePassword(false);
		// 是否保存表单内容
		webSettings.setSaveFormData(false);
		// 是否支持变焦
		webSettings.setSupportZoom(false);
		// 如果此设置为false那么浏览器打开新窗口将显示空白，在js页面中添加window.open将不生效
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 设置数据库可用
		webSettings.setDatabaseEnabled(true);
		// 开启Dom storage API 功能
		webSettings.setDomStorageEnabled(true);
		// 获取应用的数据库目录
		String databasepath = this.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();

		// 设置数据库路径
		webSettings.setDatabasePath(databasepath);
		// Only high, medium and low densities change the zoom; any other density keeps the
		// setting's current default.
		int deisity = getResources().getDisplayMetrics().densityDpi;
		ZoomDensity zoomDensity = webSettings.getDefaultZoom();
		switch (deisity) {
		case DisplayMetrics.DENSITY_HIGH:
			zoomDensity = ZoomDensity.FAR;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoomDensity = ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_LOW:
			zoomDensity = ZoomDensity.CLOSE;
			break;

		}
		//设置缩放
		webView.getSettings().setDefaultZoom(zoomDensity);
		//设置缩放
		webView.setInitialScale(this.getScale());

		webView.setWebChromeClient(new MyWebChromeClient(this.activity));
		
		// timeOutHandler is a field initialised before onCreate runs, so it is already non-null
		// here. The client posts to it when the main page does not finish in time.
		MyWebViewClient myWebViewClient=new MyWebViewClient(this.activity,timeOutHandler);
		webView.setWebViewClient(myWebViewClient);
		//主页面加载TimeOutAgainHandler 
		mainPageLoadTimeOutAgainHandler=myWebViewClient.getTimeOutAgainHandler();
		
		// 注册一个可供js调用的本地代码
		webView.addJavascriptInterface(new WRNetworkScriptInterface(this),
				"WR_Network");

		// The second argument is the global JavaScript name that page scripts use to call each
		// bridge.
		webView.addJavascriptInterface(new WRMediaScriptInterface(this),
				"WR_Media_AV");

		webView.addJavascriptInterface(
				new WRPageWidgetsScriptInterface(this), "WR_PageWidgets");
		webView.addJavascriptInterface(new WRScriptInterface(this), "WR");
		webView.addJavascriptInterface(new WRTermScriptInterface(this),
				"WR_Term");
		// The same class is registered again under a second name, as a separate instance.
		webView.addJavascriptInterface(new WRTermScriptInterface(this),
				"WR_Msg");
		webView.addJavascriptInterface(new WRSupportScriptInterface(this),
				"WR_Support");
		webView.addJavascriptInterface(new WRAuthenticationScriptInterface(
				this), "WR_Authentication");

	}

	/**
	 * 根据分辨率获取缩放比
	 */
	private int getScale() {
		// Returns display width as a percentage of 1280 pixels, truncated: 1280 gives 100, 1920
		// gives 150, and 720 gives 56 (from 56.25).
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		int width = display.getWidth();
		Double val = Double.valueOf(width) / new Double(1280);
		val = new Double(val * 100);
		return val.intValue();
	}

	/**
	 * Centre, arrow and play/pause keys (play/pause sends nothing) and Back fall through to a 100
	 * ms sleep and return true. Digit and delete keys return true at once. Keys not listed return
	 * false, so default handling continues.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.i("PLAY_OnKey", "the keyCode:" + keyCode + " has been Uped.");
		/** 监测原生KeyCode事件，转换为网页的键码 **/
		switch (keyCode) {
		/** 中 **/
		case KeyEvent.KEYCODE_DPAD_CENTER:
			sendJsKeyPress(13);

			break;
		/** 方向键 **/
		case KeyEvent.KEYCODE_DPAD_LEFT:
			sendJsKeyPress(37);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			sendJsKeyPress(39);
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			sendJsKeyPress(38);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			sendJsKeyPress(40);
			break;
		/** 数字键 **/
		case KeyEvent.KEYCODE_0:
			// Digits map in order to 48 through 57, so KEYCODE_7 sends 55.
			sendJsKeyPress(48);
			return true;
		case KeyEvent.KEYCODE_1:
			sendJsKeyPress(49);
			return true;
		case KeyEvent.KEYCODE_2:
			sendJsKeyPress(50);
			return true;
		case KeyEvent.KEYCODE_3:
			sendJsKeyPress(51);
			return true;
		case KeyEvent.KEYCODE_4:
			sendJsKeyPress(52);
			return true;
		case KeyEvent.KEYCODE_5:
			sendJsKeyPress(53);
			return true;
		case KeyEvent.KEYCODE_6:
			sendJsKeyPress(54);
			return true;
		case KeyEvent.KEYCODE_7:
			sendJsKeyPress(55);
			return true;
		case KeyEvent.KEYCODE_8:
			sendJsKeyPress(56);
			return true;
		case KeyEvent.KEYCODE_9:
			sendJsKeyPress(57);
			return true;

		/** 回删键 **/
		case KeyEvent.KEYCODE_DEL:
			// Android's own delete key code is passed to the page unchanged rather than
			// translated.
			sendJsKeyPress(KeyEvent.KEYCODE_DEL);

			return true;
			/** 播放/暂停键 **/
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:// 85
			break;
		/** 后退键 **/
		case KeyEvent.KEYCODE_BACK:

			String web = webView.getUrl();
			// getUrl() is null while the first page is still loading, so Back is consumed with a
			// toast instead of navigating.
			if (web == null) {
				// 正在加载
				Log.i(LOG_TAG, "webView.getUrl()==null");
				Toast.makeText(this, "正在加载页面，请稍后重试......", Toast.LENGTH_SHORT).show();
				return true;
			}
			
			// The entry pages, the portal home page and the bind page exit the process. The node
			// pages go up the portal's fixed page hierarchy. Every other page goes back through
			// WebHistoryList.
			if (web.indexOf(firstPageUrl) > 0 || web.indexOf(secondPageUrl) > 0 || "http://tvportal.example/index.shtml".equals(web)||web.indexOf("/boss-self/self/bind")>0) {
				exitApplication();
			} else if (web.indexOf("node_5494.shtml") > 0) {
				webView.loadUrl("http://tvportal.example/index.shtml");
			} else if (web.indexOf("node_5488.shtml") > 0
					|| web.indexOf("node_5491.shtml") > 0
					|| web.indexOf("node_5485.shtml") > 0) {
				webView.loadUrl("http://tvportal.example/node_5494.shtml");
			} else {
				Log.i("KEYCODE_BACK()", "goBack");
				// The WebView's own back stack is cleared, so back navigation comes only from
				// WebHistoryList.goBack.
				webView.clearHistory();
				WebHistoryList.goBack(webView);
			}

			break;
		/** 其余键盘键 **/
		default:

			return false;
		}

		try {
			// Blocks the UI thread for 100 ms after each key that reaches this point.
			Thread.sleep(100);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	private void sendJsKeyPress(int keyEvent) {
		// Builds a generic Events object set up as a bubbling, cancelable keydown, with keyCode,
		// charCode and which all equal to the given number. It is dispatched on document.body
		// through a javascript: URL, so page handlers receive it as a key press.
		String keyJs = "var event = document.createEvent('Events');"
				+ "event.initEvent('keydown',true,true);"
				+ "event.view = document.defaultView;" + "event.altKey = false;"
				+ "event.ctrlKey = false;" + "event.shiftKey = false;"
				+ "event.metaKey = false;" + "event.keyCode = " + keyEvent
				+ ";" + "event.charCode = " + keyEvent + ";" + "event.which = "
				+ keyEvent + ";"
				+ "document.body.dispatchEvent(event);";

		webView.loadUrl("javascript:" + keyJs);
	}

	private void timeOutExitApplivation(){
		
	}

	/*
	 * 退出应用程序
	 */
	private void exitApplication() {
		Log.d("stopP2PEngine",
		"===============================================================");
		activity.finish();
		// finish() alone would leave the process running. Killing it ends every component and
		// thread at once, so nothing after this call runs.
		android.os.Process.killProcess(android.os.Process.myPid());

	}

	@SuppressWarnings("static-access")
	private String getResource(URL urlContent) {
		// Reads the stream line by line and joins the lines with no separator. On an IOException
		// it returns whatever was read so far, which may be the empty string.
		String reval = "";
		try {

			BufferedReader br = new BufferedReader(new InputStreamReader(
					urlContent.openStream()));

			String line = "";
			while ((line = br.readLine()) != null) {

				reval += line;

			}
		} catch (IOException e) {

			e.printStackTrace();
		}
		return reval;
	}

	protected void onResume() {
		Log.i("MainActivity", "MainActivityResume");
		super.onResume();
	}

	/**
	 * 主页面加载超时处理器
	 */
	public Handler timeOutHandler = new Handler() {
		// Runs on the thread that created the activity, so the dialog can be built here even
		// though the message is posted from the client's Timer thread. Continue restarts the
		// client's main-page timer; quit kills the process.
		public void handleMessage(Message msg) {
			Log.i(LOG_TAG, "timeOutHandler: start...");
			AlertDialog dg = new AlertDialog.Builder(activity).setTitle("提示")
					.setMessage("网络状况异常，页面加载可能失败，继续么？").setPositiveButton("继续加载",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton) {
									Log.i(LOG_TAG,"timeOutHandler: send message to mainPageLoadTimeOutAgainHandler.");
									//向timeOutAgainHandler 发送消息，由timeOutAgainHandler重新启动主页面加载定时器
									mainPageLoadTimeOutAgainHandler.sendEmptyMessage(0);
								}
							}).setNegativeButton("退出应用",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton) {
									// 退出应用程序
									Log.i(LOG_TAG,"timeOutHandler: exit application.");
									exitApplication();
								}
							}).create();
			// 监听返回按键
			dg.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
					// Back closes the dialog without choosing either button, so no timer is
					// restarted. Returning false still lets the dialog's default key handling run.
					if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
						Log.i(LOG_TAG,"in myAlertDialog: onKey and keyCode==KEYCODE_BACK");
						dialog.dismiss();
					}
					return false;
				}
			});
			dg.show();
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The touch, click and touch-listener callbacks all request focus for the WebView before
		// returning.
		webView.requestFocus();
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		webView.requestFocus();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		webView.requestFocus();
		return false;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		// Returns false for every key, so this listener never consumes one.
		return false;
	}

	protected void onRestart() {
		Log.e(LOG_TAG,"MainActivityRestart-----------");
		super.onRestart();
		// If the portal home page is showing when the activity returns, it is loaded again.
		String url = webView.getUrl();
		if ("http://tvportal.example/index.shtml".equals(url)) {
			webView.loadUrl("http://tvportal.example/index.shtml");
		}
	}

	protected void onPause() {
		Log.e("MainActivity", "MainActivity onPause-------");
		super.onPause();
	}

	protected void onStart() {
		Log.e("MainActivity", "MainActivity onStart-------");
		super.onStart();
	}

	protected void onStop() {
		Log.e("MainActivity", "MainActivity onStop-------");
		super.onStop();
	}

	protected void onDestroy() {
		Log.e("MainActivity", "MainActivity onDestroy-------");
		super.onDestroy();
	}
	
	
	

}
