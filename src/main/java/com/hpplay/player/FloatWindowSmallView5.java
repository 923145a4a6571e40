/*
 * Shows an image overlay that closes itself. A Handler removes window 5 three seconds after
 * construction, and the back key removes it sooner.
 */
package com.hpplay.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hpplay.util.UIUtils;

/**********
 * 网络延时检测网号界面
 * ***********/
public class FloatWindowSmallView5 extends LinearLayout {

	public static int viewWidth;
	public static int viewHeight;
	private WindowManager windowManager;
	ImageView showQR;
	LinearLayout.LayoutParams lyoutText;
	private final int NET_END = 103;

	public FloatWindowSmallView5(Context context) {
		super(context);

		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		this.setOrientation(LinearLayout.VERTICAL);
		

		viewWidth = screenWidth;
		viewHeight = screenHeight;

		// 创建一个ImageView用来显示提示图片
		showQR = new ImageView(context);

		Bitmap QRbitmap = UIUtils.getImageFromAssetsFile(getContext(),
				"wanghao.png");
		showQR.setImageBitmap(QRbitmap);

		// The third argument is the layout weight; the image itself keeps its natural size.
		lyoutText = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,80);
		// The image is positioned only by margins: on a 1920x1080 screen it starts 675 px down and
		// 640 px in.
		lyoutText.topMargin = viewHeight*5/8;
		lyoutText.leftMargin = viewWidth/3;
		this.addView(showQR, lyoutText);

		// mHandler is a field initialiser, so it already exists when this constructor body posts
		// the timeout.
		mHandler.sendEmptyMessageDelayed(NET_END, 3000);

	}

	/**
	 * The Handler is bound to the looper of the constructing thread, so the removal runs on that
	 * thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NET_END:
				MyWindowManager1.removeSmallWindow5(getContext());
				break;
			}

		}

	};

	/**
	 * 当返回键按下时，移除FloatWindowSmallView5对应的小悬浮窗。
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			// Acts on the press and its repeats but not on the release, and the event is still
			// forwarded to the superclass.
			if (event.getAction() != KeyEvent.ACTION_UP) {
				MyWindowManager1.removeSmallWindow5(getContext());
			}

		}
		return super.dispatchKeyEvent(event);
	}
}
