/*
 * Overlay view that fills most of the screen with one image fetched from the network. The
 * constructor sizes the view and starts a worker thread. The worker fetches a text reply with
 * getnetUrl, cuts an image URL out of it, downloads the bytes with getimage and posts a message.
 * The Handler then decodes the bytes onto the ImageView. Back removes the overlay through
 * MyWindowManager1, and Enter or D-pad center replaces it with the window from createSmallWindow1.
 */
package com.hpplay.media.lebosample;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hpplay.common.utils.LeLog;
import com.hpplay.player.MyWindowManager1;
import com.hpplay.util.SDKUrl;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FloatWindowSmallView1 extends LinearLayout {
	private final String TAG = "FloatWindowSmallView1";
	/**
	 * 记录小悬浮窗的宽度
	 */
	public static int viewWidth;

	/**
	 * 记录小悬浮窗的高度
	 */
	public static int viewHeight;

	/**
	 * 用于获取屏幕尺寸
	 */
	private WindowManager windowManager;
	ImageView showQR;
	/**
	 * The worker assigns the downloaded array here before sending the message, so the handler
	 * decodes the new bytes.
	 */
	byte[] test = new byte[1024 * 1024];
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so decoding and
	 * setImageBitmap run there rather than on the worker.
	 */
	Handler mhandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showQR.setImageBitmap(BitmapFactory.decodeByteArray(test, 0,
					test.length));
		}
	};
	Thread mThread = new Thread(new Runnable() {
		@Override
		public void run() {
			String welcom_url = getnetUrl();
			// Everything before the first "http" is dropped and the prefix is put back. A reply
			// img=httpREST splits into "img=" and "REST", giving httpREST; text after a second
			// "http" is lost, and a reply with none stops the worker.
			String[] str_url = welcom_url.split("http");
			if (str_url.length < 2) {
				return;
			}
			welcom_url = "http" + str_url[1];
			test = getimage(welcom_url);
			mhandle.sendEmptyMessage(0);
		}
	});

	public FloatWindowSmallView1(Context context) {
		super(context);
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		setOrientation(LinearLayout.VERTICAL);
		// Sized from the screen: 1920x1080 gives 1152x756. The fields are static, so each new
		// instance overwrites them.
		viewWidth = (int) (screenWidth * 0.6);
		viewHeight = (int) (screenHeight * 0.7);
		showQR = new ImageView(context);
		LayoutParams params = new LayoutParams(viewWidth, viewHeight);
		addView(showQR, params);
		mThread.start();
	}

	public String getnetUrl() {
		byte[] test = new byte[1024 * 1024];
		String tishi = "";
		try {
			URL url = null;
			HttpURLConnection conn = null;

			url = new URL(SDKUrl.at("http://api.screencast.example/?c=tv&a=tv_network&type=2"));
			conn = (HttpURLConnection) url.openConnection();

			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5 * 1000);
			conn.connect();

			// The body is read only on 200 and only when the final URL equals the requested one;
			// otherwise "" is returned.
			if (conn.getResponseCode() == 200) {
				// 从服务器获得一个输入流
				if (conn.getURL().toString().equals(
						url.toString())) {

					int totle_read = 0;
					// 获取指定资源数据的长度
					int len = conn.getContentLength();
					InputStream is = conn.getInputStream();
					byte[] buffer = new byte[4096];
					// Each read asks for at most the room left. Once 1048576 bytes are filled, the
					// requested length is 0, read returns 0, and the loop ends, capping the reply.
					while ((len = is.read(buffer, 0,
							Math.min(buffer.length, test.length - totle_read))) > 0) {
						System.arraycopy(buffer, 0, test, totle_read, len);
						totle_read = totle_read + len;
					}
					byte[] a_test = new byte[totle_read];
					System.arraycopy(test, 0, a_test, 0, totle_read);
					// Bytes are decoded with the platform default charset.
					tishi = new String(a_test);
					is.close();
				} else {
					tishi = "";
				}
			}
		} catch (MalformedURLException e) {
			LeLog.w(TAG, e);
		} catch (IOException e) {
			LeLog.w(TAG, e);
		}
		// On any error "" is returned; it splits into one element, so the worker stops without
		// posting.
		return tishi.trim();
	}

	public byte[] getimage(String href) {
		byte[] test = new byte[1024 * 1024];
		URL url = null;
		try {
			url = new URL(href);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5 * 1000);
			conn.connect();

			if (conn.getResponseCode() == 200) {
				// 从服务器获得一个字节输入流
				if (conn.getURL().toString().equals(href)) {
					int totle_read = 0;
					int len1 = conn.getContentLength();
					InputStream is1 = conn.getInputStream();
					byte[] buffer1 = new byte[4096];
					while ((len1 = is1.read(buffer1, 0,
							Math.min(buffer1.length, test.length - totle_read))) > 0) {
						System.arraycopy(buffer1, 0, test, totle_read, len1);
						totle_read = totle_read + len1;
					}
					is1.close();
				}
			}
		} catch (MalformedURLException e) {
			LeLog.w(TAG, e);
		} catch (IOException e) {
			LeLog.w(TAG, e);
		}
		// The whole 1 MB array is returned whatever was read; unread bytes stay zero, and the
		// handler decodes the full length.
		return test;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			MyWindowManager1.removeSmallWindow(getContext());
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			MyWindowManager1.removeSmallWindow(getContext());
			MyWindowManager1.createSmallWindow1(getContext());
			break;
		}
		// Handled keys still pass to super, so the return value comes from the default dispatch.
		return super.dispatchKeyEvent(event);
	}

}
