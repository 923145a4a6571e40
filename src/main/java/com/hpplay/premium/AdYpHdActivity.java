/*
 * Shows a full-screen, JavaScript-enabled WebView loading the address passed in the "adsource"
 * intent extra, and keeps the screen on. It exposes a bridge object to page scripts under the name
 * "android", whose callback only logs the action JSON it receives. A message scheduled at creation
 * closes the activity after 5 seconds unless onStop removes it first. Back must be pressed twice
 * within 2 seconds to leave, while Home finishes at once.
 */
package com.hpplay.premium;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belsalio.sdk.core.bean.ADInteractiveJSObject;
import com.belsalio.sdk.core.bean.IADCallBack;

public class AdYpHdActivity extends Activity {

	private String TAG = "AdYpHdActivity";
	private WebView ypHdWeb;
	private long lastBackTime = 0;
	private String adSource = "";
	private static final int WEBAD_END = 101;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "AdYpActivity onCreate");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		adSource = getIntent().getStringExtra("adsource");
		// The 5000 ms timer starts here, before the page is built or loaded, so the whole page
		// lifetime counts against it.
		mhander.sendEmptyMessageDelayed(WEBAD_END, 5000);
		RelativeLayout layout = new RelativeLayout(this);
		setContentView(layout);
		ypHdWeb = new WebView(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layout.addView(ypHdWeb, layoutParams);
		ypHdWeb.getSettings().setJavaScriptEnabled(true);
		ypHdWeb.loadUrl(adSource);
		ypHdWeb.setWebChromeClient(new WebChromeClient());
		ypHdWeb.setWebViewClient(new WebViewClient());
		ypHdWeb.addJavascriptInterface(new ADInteractiveJSObject(
				new IADCallBack() {

					@Override
					public void postInteractiveAdAction(String actionJson) {
						Log.e(TAG,
								"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!actionJson ="
										+ actionJson);

					}

				}), "android");

	}

	/**
	 * This handler is created as a field during construction on the main thread, so finish() runs
	 * there.
	 */
	private Handler mhander = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case WEBAD_END:
				finish();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onBackPressed() {
		Log.e(TAG, "**********onBackPressed*************");
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e(TAG, "onPause");

	}

	@Override
	protected void onStop() {
		Log.e(TAG, "onStop");
		// Removing every pending WEBAD_END means an activity that is already stopped is never
		// finished later by the timer. removeMessages drops all matches, so the loop ends after
		// one pass.
		while (mhander.hasMessages(WEBAD_END)) {
			mhander.removeMessages(WEBAD_END);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "onDestroy");

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key event is logged and then passed on unchanged.
		Log.e(TAG, "dispatchKeyEvent");
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
			// Suppose the first press is at 10,000 ms: the toast shows and the time is recorded. A
			// press at 11,500 (1,500 ms later) finishes the activity, but one at 12,500 shows the
			// toast again and resets the time. Returning true consumes the first press, so
			// onBackPressed is not reached.
			if (System.currentTimeMillis() - lastBackTime < 2000) {
				finish();
				flag = super.onKeyDown(keyCode, event);
			} else {
				Toast.makeText(AdYpHdActivity.this, "再按一次退出", Toast.LENGTH_SHORT)
						.show();
				lastBackTime = System.currentTimeMillis();
				flag = true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {// home键
			finish();
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
