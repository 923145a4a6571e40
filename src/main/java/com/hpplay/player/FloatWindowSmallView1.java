/*
 * Builds a guide overlay: an image scaled to 85% of the screen, with two image buttons in a row
 * near its bottom edge, driven by remote-control keys. Confirming on the left button calls
 * MyWindowManager1.createSmallWindow1 and hides this view's contents. Confirming on the right
 * button removes the window, broadcasts a mirror-stop intent and starts mthread. That thread runs
 * getnetUrl to fetch text over HTTP and cuts a URL beginning with "http" out of it. It stores that
 * URL with a start time of "0" on the shared playbackService, then broadcasts a request to start
 * video playback.
 */
package com.hpplay.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hpplay.common.utils.LeLog;
import com.hpplay.happyplay.playbackService;
import com.hpplay.util.SDKUrl;
import com.hpplay.util.UIUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 引导界面
 */
public class FloatWindowSmallView1 extends RelativeLayout {
	private final String TAG = "FloatWindowSmallView1";
	/**
	 * Static, so every instance and any class reading these sees the size computed by the most
	 * recent construction.
	 */
	public static int viewWidth;
	public static int viewHeight;
	private WindowManager windowManager;
	ImageView showQR;
	/**
	 * Singleton fetched when the view is built; mthread later writes the play URL and start time
	 * into it.
	 */
	private playbackService mPlaybackService = playbackService.getInstance();
    private static final int ID_BTN1 = 1;
    private static final int ID_IV2 = 2;
    
	public FloatWindowSmallView1(Context context) {
		super(context);
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		// The guide image takes 85% of each screen dimension, truncated: a 1920x1080 screen gives
		// 1632x918.
		viewWidth = (int) (screenWidth * 0.85);
		viewHeight = (int) (screenHeight * 0.85);
		// 创建一个ImageView用来显示引导图片
		showQR = new ImageView(context);

		Bitmap QRbitmap = UIUtils.getImageFromAssetsFile(getContext(),
				"youhua.png");
		showQR.setImageBitmap(QRbitmap);
		showQR.setId(ID_IV2);
		// 创建按键
		final ImageButton mliftbutton = new ImageButton(context);
		final ImageButton mregtbutton = new ImageButton(context);
		 mliftbutton.setImageDrawable(new
		 BitmapDrawable(UIUtils.getImageFromAssetsFile(getContext(),
		 "default_button.png")));
		 mregtbutton.setImageDrawable(new
		 BitmapDrawable(UIUtils.getImageFromAssetsFile(getContext(),
		 "notclick_button.png")));
		mliftbutton.setBackgroundColor(Color.TRANSPARENT);
		mregtbutton.setBackgroundColor(Color.TRANSPARENT);
		mliftbutton.setScaleType(ImageView.ScaleType.FIT_XY);
		mliftbutton.setAdjustViewBounds(true);

		mregtbutton.setScaleType(ImageView.ScaleType.FIT_XY);
		mregtbutton.setAdjustViewBounds(true);
		mliftbutton.setClickable(true);
		mregtbutton.setClickable(true);
		mliftbutton.requestFocus();
		mliftbutton.setId(ID_BTN1);
		

		// 将图片添加到视图之中，并指定宽高
		addView(showQR, new LayoutParams(viewWidth, viewHeight));
		// Each button is 30% of the guide width, with its height wrapping the image: 489 px at a
		// width of 1632.
		LayoutParams mLayoutParams1 = new LayoutParams((int) (viewWidth * 0.3),
				LayoutParams.WRAP_CONTENT);
		LayoutParams mLayoutParams2 = new LayoutParams((int) (viewWidth * 0.3),
				LayoutParams.WRAP_CONTENT);
		// Places the right button after the left one, found by ID_BTN1, with a gap of 2% of the
		// guide width (32 px at 1632).
		mLayoutParams2.addRule(android.widget.RelativeLayout.RIGHT_OF,
				ID_BTN1);
		mLayoutParams2.leftMargin = (int) (viewWidth * 0.02);
		RelativeLayout rl = new RelativeLayout(getContext());
		rl.addView(mliftbutton, mLayoutParams1);
		rl.addView(mregtbutton, mLayoutParams2);

		LayoutParams mrl = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mrl.addRule(android.widget.RelativeLayout.CENTER_HORIZONTAL);
		// The button row is pinned to the guide image's bottom edge through ID_IV2 and lifted by
		// 15% of its height, 137 px for a 918 px image, so it sits inside the image.
		mrl.addRule(android.widget.RelativeLayout.ALIGN_BOTTOM, ID_IV2);
		mrl.bottomMargin = (int) (viewHeight * 0.15);

		addView(rl, mrl);

		// Runs for every key event the left button receives, not only confirm, and resets both
		// buttons to the default_button/notclick_button pair before checking the key.
		mliftbutton.setOnKeyListener(new OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				 LeLog.i(TAG,"keycode = " + keyCode);
				mliftbutton.setImageDrawable(new BitmapDrawable(
						UIUtils.getImageFromAssetsFile(getContext(),
								"default_button.png")));
				mregtbutton
						.setImageDrawable(new BitmapDrawable(UIUtils
								.getImageFromAssetsFile(getContext(),
										"notclick_button.png")));

				// Confirm opens window 1 and hides the image and both buttons; nothing here
				// removes this view itself.
				if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
					MyWindowManager1.createSmallWindow1(getContext());

					showQR.setVisibility(View.GONE);
					mliftbutton.setVisibility(View.GONE);
					mregtbutton.setVisibility(View.GONE);
				}

				// Returning false leaves the event unconsumed, so normal handling such as focus
				// moves still runs.
				return false;
			}
		});
		// Counterpart of the left listener: any key on the right button swaps both buttons to the
		// "_01" images.
		mregtbutton.setOnKeyListener(new OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				mliftbutton
						.setImageDrawable(new BitmapDrawable(UIUtils
								.getImageFromAssetsFile(getContext(),
										"default_button_01.png")));
				mregtbutton.setImageDrawable(new BitmapDrawable(UIUtils
						.getImageFromAssetsFile(getContext(),
								"notclick_button_01.png")));

				if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
					// The HTTP lookup runs on mthread because Android does not allow network
					// access on the main thread.
					MyWindowManager1.removeSmallWindow(getContext());
					getContext()
							.sendBroadcast(
									new Intent(
											"com.hpplaysdk.happyplay.MIRROR_STOP"));
					mthread.start();
				}

				return false;
			}
		});
	}

	/**
	 * 当返回键按下时，移除FloatWindowSmallView1对应的小悬浮窗，也就是关闭引导。
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back removes the window but still forwards the event to the superclass.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			MyWindowManager1.removeSmallWindow(getContext());
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Performs a blocking HTTP GET with a 5-second connect timeout and returns the trimmed body.
	 * It returns an empty string when the URL is malformed, an IOException occurs, the status is
	 * not 200, the connection ended on a different URL, or the body does not fit the buffer.
	 */
	public String getnetUrl() {
		// The two string constants never match, so the second URL is the one requested.
		String tmpString = "release".equals("debuge") ? SDKUrl.at("http://api.castserver.example:8088/?c=tv&a=tv_network&type=1")
				: SDKUrl.at("http://api.castserver.example/?c=tv&a=tv_network&type=1");
		URL loginUrl;
		int len = 0;
		// The body accumulates into this 1 MiB buffer; len counts the bytes held so far.
		byte[] buffer = new byte[1024 * 1024];
		String result = "";
		try {
			loginUrl = new URL(tmpString);
			HttpURLConnection connection2 = (HttpURLConnection) loginUrl
					.openConnection();
			connection2.setRequestMethod("GET");
			connection2.setConnectTimeout(5000);
			connection2.connect();
			int responseCode = connection2.getResponseCode();
			int responseCode1 = 200;
			// Requiring the final URL to equal the requested one rejects responses that arrived
			// through a redirect.
			if (responseCode == responseCode1
					&& connection2.getURL().toString().equals(tmpString)) {
				connection2.getContentLength();
				InputStream is = connection2.getInputStream();
				byte[] readBuffer = new byte[4096];
				int ch;
				while ((ch = is.read(readBuffer)) > 0) {
					// A chunk that would overflow drops the whole body: 256 full 4096-byte reads
					// fill the buffer exactly, so any further data sets len to 0 and the result
					// becomes empty.
					if (ch > buffer.length - len) {
						len = 0;
						break;
					}
					System.arraycopy(readBuffer, 0, buffer, len, ch);
					len += ch;
				}
				byte[] responseByte = new byte[len];
				System.arraycopy(buffer, 0, responseByte, 0, len);
				// Decoded with the platform default charset.
				result = new String(responseByte);
				is.close();
			}
		} catch (MalformedURLException e) {
			LeLog.w(TAG, e);
		} catch (IOException e) {
			LeLog.w(TAG, e);
		}
		return result.trim();
	}

	/**
	 * Created once per view and started from the right button's confirm branch.
	 */
	Thread mthread = new Thread(new Runnable() {

		@Override
		public void run() {
			LeLog.i(TAG, "************getnetUrl=*" + getnetUrl());
			String[] strmplayUrl = getnetUrl().split("http");
			// 没有取到地址时不启动播放
			if (strmplayUrl.length < 2) {
				return;
			}
			// The URL and a start time of "0" are stored on the shared service before the start
			// broadcast is sent.
			mPlaybackService.mplayUrl = "http" + strmplayUrl[1];
			mPlaybackService.mplayUrlStartTime = "0";
			getContext().sendBroadcast(
					new Intent(
							"com.hpplay.happyplay.aw.START_VIDEOPLAYACTIVITY_FOR_GAME"));
		}
	});

}
