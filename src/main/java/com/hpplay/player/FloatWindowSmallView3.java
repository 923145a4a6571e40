/*
 * Shows a two-page tutorial as a full-screen image, paged by the remote's keys. onkeyNum holds the
 * current page. Confirm moves from page 1 to page 2, and on page 2 it closes windows 2 and 4. Back
 * moves from page 2 to page 1, and on page 1 it closes window 2.
 */
package com.hpplay.player;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hpplay.common.utils.LeLog;
import com.hpplay.util.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 教程界面
 */
public class FloatWindowSmallView3 extends LinearLayout {

	private final String TAG = "FloatWindowSmallView3";
	public static int viewWidth;
	public static int viewHeight;
	private WindowManager windowManager;
	ImageView showQR;
	LinearLayout.LayoutParams lyoutText;
	/**
	 * Current page, 1 or 2; the tutorial starts on the first page.
	 */
	private int onkeyNum = 1;
	
	public FloatWindowSmallView3(Context context) {
		super(context);
		
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		this.setOrientation(LinearLayout.VERTICAL);

		viewWidth = screenWidth;
		viewHeight = screenHeight;

		// 创建一个ImageView用来显示教程图片
		showQR = new ImageView(context);

		Bitmap Qrbitmap = getImageFromAssetsFile(ResourceUtil
				.getImageName("jaocheng_1"));
		showQR.setImageBitmap(Qrbitmap);


		lyoutText = new LayoutParams(viewWidth, viewHeight / 4, 49);
		lyoutText.topMargin = viewHeight / 10;
		this.addView(showQR, new LayoutParams(viewWidth, viewHeight));

	}

	/**
	 * Opens the asset, decodes it and closes the stream. On an IOException it logs and returns
	 * null, which leaves the ImageView showing nothing.
	 */
	private Bitmap getImageFromAssetsFile(String fileName) {
		Bitmap image = null;
		AssetManager am = getContext().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			LeLog.w(TAG, e);
		}

		return image;

	}

	/**
	 * 确认键翻到下一页或关闭教程，返回键回到上一页或关闭FloatWindowSmallView3对应的小悬浮窗。
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
				|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
			// Acts on every event except the release, so the repeated down events of a held key
			// each take effect.
			if (event.getAction() != KeyEvent.ACTION_UP) {
				if (onkeyNum == 1) {
					Bitmap Qrbitmap = getImageFromAssetsFile(ResourceUtil
							.getImageName("jaocheng_2"));
					showQR.setImageBitmap(Qrbitmap);
					onkeyNum = 2;
				} else if (onkeyNum == 2) {
					// The page is reset to 1 before the windows are removed.
					onkeyNum = 1;
					MyWindowManager1.removeSmallWindow2(getContext());
					MyWindowManager1.removeSmallWindow4(getContext());
					// The event is consumed here, so the superclass never sees the confirm that
					// closed the tutorial.
					return true;
				}
			}
		}

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() != KeyEvent.ACTION_UP) {
				if (onkeyNum == 2) {
					Bitmap Qrbitmap = getImageFromAssetsFile("jiaocheng1.webp");
					showQR.setImageBitmap(Qrbitmap);
					onkeyNum = 1;
					
				} else if (onkeyNum == 1) {
					MyWindowManager1.removeSmallWindow2(getContext());
				}
			}
			
		}
		
		// Every other path, including page turns, still passes the event to the superclass.
		return super.dispatchKeyEvent(event);
	}

}
