/*
 * Shows a vertical layout holding one image view sized to a quarter of the screen in each
 * dimension, first filled with a bitmap decoded from the bundled "qrcode.png" asset. A background
 * thread can fetch image bytes over HTTP into a 1 MB buffer, then send an empty message so the
 * handler decodes those bytes and swaps them into the same image view. The computed size is kept
 * in static fields that any code can read.
 */
package com.hpplay.lelink;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import com.hpplay.util.SDKUrl;

public class FloatWindowSmallViewQr extends LinearLayout {
	/**
	 * 记录小悬浮窗的宽度
	 */
	public static int viewWidth;
	/**
	 * 记录小悬浮窗的高度
	 */
	public static int viewHeight;

	public static int userStatus = 0;

	private WindowManager windowManager;

	/**
	 * 记录系统状态栏的高度
	 */
	private static int statusBarHeight;

	/**
	 * 小悬浮窗的布局参数
	 */
	private WindowManager.LayoutParams mParams;

	/**
	 * 记录当前手指位置在屏幕上的横坐标值
	 */
	private float xInScreen;

	/**
	 * 记录当前手指位置在屏幕上的纵坐标值
	 */
	private float yInScreen;

	/**
	 * 记录手指按下时在屏幕上的横坐标的值
	 */
	private float xDownInScreen;

	/**
	 * 记录手指按下时在屏幕上的纵坐标的值
	 */
	private float yDownInScreen;

	/**
	 * 记录手指按下时在小悬浮窗的View上的横坐标的值
	 */
	private float xInView;

	/**
	 * 记录手指按下时在小悬浮窗的View上的纵坐标的值
	 */
	private float yInView;

	TextView percentView;

	ImageView showQR;
	Button updatabutton;

	public FloatWindowSmallViewQr(Context context) {
		super(context);
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// 得到屏幕的宽高
		int width = windowManager.getDefaultDisplay().getWidth();
		int height = windowManager.getDefaultDisplay().getHeight();

		setOrientation(LinearLayout.VERTICAL);

		// 设置二维码的样式
		userStatus = 0;
		// The size is truncated to int. For example, a 1920x1080 display gives 480x270. Because
		// these fields are static, each new instance overwrites the values that other code reads.
		viewWidth = (int) (width * 0.25);
		viewHeight = (int) (height * 0.25);

		showQR = new ImageView(context);
		// 调用方法，将图片封装成Bitmap
		Bitmap bitmap = getImageFromAssetsFile(context, "qrcode.png");
		showQR.setImageBitmap(bitmap);

		// 设置二维码的大小
		LayoutParams mparams = new LayoutParams(viewWidth, viewHeight);
		addView(showQR, mparams);
	}

	/**
	 * On an IOException the stack trace is printed and null is returned, and a null bitmap leaves
	 * the image view empty.
	 */
	private Bitmap getImageFromAssetsFile(Context mcontext, String fileName) {
		Bitmap image = null;
		AssetManager am = mcontext.getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;

	}

	/**
	 * The no-argument Handler binds to the looper of the constructing thread, so the image view is
	 * updated there and not on the download thread. The whole array is decoded, including any zero
	 * bytes past the downloaded data.
	 */
	Handler mhandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			showQR.setImageBitmap(BitmapFactory.decodeByteArray(test, 0,
					test.length));
		};
	};
	byte[] test = new byte[1024 * 1024];
	Thread mThread = new Thread(new Runnable() {

		@Override
		public void run() {
			// The download finishes before the message is sent, so the handler always sees the new
			// array.
			test = getimage();
			mhandle.sendEmptyMessage(0);
		}
	});

	// 下载二维码图片到 1MB 的缓冲区中
	public byte[] getimage() {
		java.net.HttpURLConnection conn = null;
		URL url;
		// This buffer is returned whether or not anything was read, so on any failure the caller
		// gets the full-size array untouched.
		byte btest[] = new byte[1024 * 1024];
		try {
			url = new URL(SDKUrl.at("http://www.qrhost.example/update/image/QR.png"));
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5 * 1000);
			conn.connect();
			// Only a 200 response is read, and only when the connection's URL still equals the
			// requested one. If the request ended at a different URL, nothing is copied.
			if (conn.getResponseCode() == 200) {
				if (conn.getURL().toString()
						.equals(SDKUrl.at("http://www.qrhost.example/update/image/QR.png"))) {
					conn.getContentLength();

					InputStream is = conn.getInputStream();
					byte[] suuu = new byte[4096];
					int len = 0;
					int offset = 0;
					// Each read takes at most 4096 bytes and never more than the space left in the
					// buffer. For a 10,000-byte image read in full chunks, offset goes 4096, 8192,
					// 10000, and the loop stops when read returns -1. Data past 1 MB is dropped.
					while (offset < btest.length
							&& (len = is.read(suuu, 0,
									Math.min(suuu.length, btest.length - offset))) > 0) {

						System.arraycopy(suuu, 0, btest, offset, len);
						offset += len;
					}
					is.close();
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return btest;

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// The only case is default, so every key passes through to the superclass unchanged.
		switch (event.getKeyCode()) {
		default:
			break;
		}
		return super.dispatchKeyEvent(event);

	}

	/**
	 * The parameters are only stored here and are not applied to the window.
	 */
	public void setParams(WindowManager.LayoutParams params) {
		mParams = params;
	}

}
