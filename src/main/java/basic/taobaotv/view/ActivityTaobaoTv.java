/*
 * Shows a Taobao TV web page in a WebView and forwards remote-control keys to it as JavaScript key
 * events. onCreate scales the page for a 1280-pixel-wide layout, enables JavaScript and loads a
 * URL built from the device MAC address. dispatchKeyEvent turns each handled key into a script run
 * through loadUrl, using convertKeyCode for the key numbers. onBackUrl, declared by ITaobaoTvView,
 * clears the view fields and closes the activity.
 */
package basic.taobaotv.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import basic.taobaotv.TaobaoTvManager;
import basic.taobaotv.present.WasuTaobaoTVClient;

import cn.com.nornezo.main.R;

import com.nornezo.module.log.WLog;
import cn.com.nornezo.util.NetWorkUtil;

public class ActivityTaobaoTv extends Activity implements ITaobaoTvView{
	
	private String logTag = "ActivityTaobaoTv";
	WebView webView = null;
	WasuTaobaoTVClient taobaoTvClient = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WLog.i(logTag, "onCreate()");
		setContentView(R.layout.activity_taobao_tv);
		webView = (WebView)findViewById(R.id.taobao_tv_webview);
		
		taobaoTvClient = new WasuTaobaoTVClient(this);
		webView.setWebViewClient(taobaoTvClient);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		webView.getSettings().setLoadWithOverviewMode(false);
		// Scales a page laid out 1280 pixels wide to the screen: a 1920-pixel display gives
		// 1920/1280*100 = 150, and a 1280-pixel display gives 100.
		webView.setInitialScale((int) ((float)dm.widthPixels/1280f * 100f));
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);  
		// Keeps the WebView from taking focus and handling keys itself when events fall through to
		// super.dispatchKeyEvent.
		webView.setFocusable(false);//不能拥有焦点
		// The MAC address is passed as both arguments when building the page URL.
		String ttid = NetWorkUtil.getMacAddress(ActivityTaobaoTv.this);
		String taobaoUrl = TaobaoTvManager.getInstance().getTaobaoTvUrl(ttid ,ttid);
		webView.loadUrl(taobaoUrl);
	}
	@Override
	public void onBackUrl() {
		// Nulling the view makes later key events skip the script injection, because
		// dispatchKeyEvent checks webView for null.
		webView = null;
		taobaoTvClient = null;
		finish();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	
		if(event.getAction() == KeyEvent.ACTION_UP){
			//按键通过js事件传递给页面
			int keycode = event.getKeyCode();
			// On release, back is sent to the page as a keydown with keyCode 8 and is always
			// consumed, so the activity never closes on back by itself; closing happens through
			// onBackUrl.
			if(keycode == KeyEvent.KEYCODE_BACK){
				String js;
				if(webView != null && (webView.getVisibility() == View.VISIBLE || !webView.getUrl().equals(""))){
					js = "javascript:(function(){var customEvent = document.createEvent(\"HTMLEvents\");" +
							"customEvent.initEvent(\"keydown\", true, true);customEvent.eventName = \"keydown\";" +
							"customEvent.keyCode = customEvent.which = 8;" +
							"document.dispatchEvent(customEvent);})();";
					WLog.i("WANGFAN", js);
					webView.loadUrl(js);
				}
				return true;
			}
			else{
				// Other keys go to the page as keyup events only when convertKeyCode maps them;
				// unmapped keys take the default handling.
				int newkeycode = convertKeyCode(keycode);
				if(newkeycode!=0){
					String js = "javascript:(function(){var customEvent = document.createEvent(\"HTMLEvents\");" +
							"customEvent.initEvent(\"keyup\", true, true);customEvent.eventName = \"keyup\";" +
							"customEvent.keyCode = customEvent.which = "+newkeycode+";" +
							"document.dispatchEvent(customEvent);})();";
					WLog.i("dispatchKeyEvent",js);
					if(webView != null)
					webView.loadUrl(js);
					return true;
				}
			}					
			return super.dispatchKeyEvent(event);
		}
		else if(event.getAction() == KeyEvent.ACTION_DOWN){
			// While the WebView is missing or gone, every key press is consumed and nothing
			// reaches the page.
			if(webView == null || webView.getVisibility() == View.GONE){
				return true;
			}
			int keycode = event.getKeyCode();
			//屏蔽返回键
			if(keycode == KeyEvent.KEYCODE_BACK){
				return true;
			}
			int newkeycode = convertKeyCode(keycode);
			if(newkeycode!=0){
				String js = "javascript:(function(){var customEvent = document.createEvent(\"HTMLEvents\");" +
						"customEvent.initEvent(\"keydown\", true, true);customEvent.eventName = \"keydown\";" +
						"customEvent.keyCode = customEvent.which = "+newkeycode+";" +
						"document.dispatchEvent(customEvent);})();";
				WLog.i("dispatchKeyEvent",js);
				webView.loadUrl(js);
				return true;
			}
			return super.dispatchKeyEvent(event);
		}
		else{
			return super.dispatchKeyEvent(event);
		}			
	}

	/**
	 * 将keycode转换为javascript的keycode传递给页面，不支持的按键返回0
	 */
	private int convertKeyCode(int src){
		// Maps remote keys to browser key codes: digits become 48 to 57, so KEYCODE_5 gives 53.
		// Enter and DPAD_CENTER both give 13, and the arrows give 37 left, 38 up, 39 right and 40
		// down. Any other key gives 0, which callers treat as not forwarded.
		int newkeycode=0;
		switch(src){
		case KeyEvent.KEYCODE_0:
			newkeycode = 48;
			break;
		case KeyEvent.KEYCODE_1:
			newkeycode = 49;
			break;
		case KeyEvent.KEYCODE_2:
			newkeycode = 50;
			break;
		case KeyEvent.KEYCODE_3:
			newkeycode = 51;
			break;
		case KeyEvent.KEYCODE_4:
			newkeycode = 52;
			break;
		case KeyEvent.KEYCODE_5:
			newkeycode = 53;
			break;
		case KeyEvent.KEYCODE_6:
			newkeycode = 54;
			break;
		case KeyEvent.KEYCODE_7:
			newkeycode = 55;
			break;
		case KeyEvent.KEYCODE_8:
			newkeycode = 56;
			break;
		case KeyEvent.KEYCODE_9:
			newkeycode = 57;
			break;
		case KeyEvent.KEYCODE_ENTER:
			newkeycode = 13;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			newkeycode = 38;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			newkeycode = 40;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			newkeycode = 37;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			newkeycode = 39;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			newkeycode = 13;
			break;
		}
		return newkeycode;
	}
}
