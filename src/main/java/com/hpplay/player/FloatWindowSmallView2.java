/*
 * Shows a full-screen waiting screen: a bold, centred message above an animated GIF on a
 * background image. Its only work is a timer sequence run by a Handler. Three seconds after
 * construction it opens window 4 through MyWindowManager1, and one second later it removes window
 * 1. The back key removes window 1 at any time.
 */
package com.hpplay.player;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.hpplay.common.utils.LeLog;
import com.hpplay.util.UIUtils;

import java.io.IOException;

/**
 * 投屏环境检测等待界面
 */
public class FloatWindowSmallView2 extends LinearLayout {

	private final String TAG = "FloatWindowSmallView2";
	public static int viewWidth;
	public static int viewHeight;
	private WindowManager windowManager;
	GifView showGif;
	TextView textView;
	LinearLayout.LayoutParams lyoutGif;
	LinearLayout.LayoutParams lyoutText;
	private final int NET_END = 101;
	private final int RM_WIN1 = 102;

	public FloatWindowSmallView2(Context context) {
		super(context);

		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);

		// The static size fields take the full screen size, and any code reading them sees these
		// values.
		viewWidth = screenWidth;
		viewHeight = screenHeight;

		// 创建一个TextView用来显示检测提示
		textView = new TextView(context);
		textView.setText("正在检测您的投屏环境，请稍后...");
		textView.setTextSize(25);
		textView.setGravity(Gravity.CENTER);
		textView.getPaint().setFakeBoldText(true);
		// Vertical padding of a tenth of the screen height on each side: 108 px on a 1080 px
		// screen.
		textView.setPadding(0, viewHeight / 10, 0, viewHeight / 10);

		showGif = new GifView(context);
		AssetManager am = getContext().getAssets();
		try {
			showGif.setGifImage(am.open("read.gif"));
		} catch (IOException e) {
			LeLog.w(TAG, e);
		}
		showGif.setGifImageType(GifView.GifImageType.COVER);
		this.setBackground(new BitmapDrawable(UIUtils.getImageFromAssetsFile(
				getContext(), "big_back.jpg")));

		// The third argument is the layout weight of the message row.
		lyoutText = new LayoutParams(viewWidth, LayoutParams.WRAP_CONTENT, 49);
		this.addView(textView, lyoutText);

		lyoutGif = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lyoutGif.bottomMargin = viewHeight / 4;
		this.addView(showGif, lyoutGif);

		// Starts the timeline. mhandle is a field initialiser, which runs before this constructor
		// body, so it is already set here.
		mhandle.sendEmptyMessageDelayed(NET_END, 3000);

	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the view, so both
	 * steps run on that thread.
	 */
	Handler mhandle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NET_END:
				MyWindowManager1.createSmallWindow4(getContext());
				// Window 4 is opened before window 1 is removed, one second apart.
				mhandle.sendEmptyMessageDelayed(RM_WIN1, 1000);
				break;
			case RM_WIN1:
				MyWindowManager1.removeSmallWindow1(getContext());
				break;
			}

		}

	};

	/**
	 * 当返回键按下时，移除FloatWindowSmallView2对应的小悬浮窗。
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			MyWindowManager1.removeSmallWindow1(getContext());
			break;
		}
		return super.dispatchKeyEvent(event);
	}
}
