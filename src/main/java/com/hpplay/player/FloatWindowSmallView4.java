/*
 * Builds a full-screen result screen: a heading, a middle area with a check image and overlaid
 * latency and frame-rate figures, and a button image at the bottom. The figures are read once, at
 * construction, from the shared playbackService fields Pretime and outfps, so later changes to
 * those fields do not reach the view. Margins are given in a 1920x1080 design space and scaled to
 * the real screen by relativeWidth and relativeHight. On a key press, back removes window 4 and
 * confirm opens window 2 through MyWindowManager1.
 */
package com.hpplay.player;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hpplay.common.utils.LeLog;
import com.hpplay.happyplay.playbackService;
import com.hpplay.util.UIUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 网络延时检测界面
 */
public class FloatWindowSmallView4 extends LinearLayout {

	private final String TAG = "FloatWindowSmallView4";
	/**
	 * The static full-screen size is read by relativeWidth and relativeHight, so it must be set
	 * before the constructor calls those helpers.
	 */
	public static int viewWidth;
	public static int viewHeight;
	private WindowManager windowManager;
	ImageView showQR;
	ImageView showButton;
	TextView textView;
	TextView textNet01;
	TextView textNet02;
	TextView textNet03;
	TextView textNet04;
	TextView textNet05;
	TextView textNet06;
	RelativeLayout textrelay;
	RelativeLayout zhongjian;

	private int onkeyNum = 1;

	/**
	 * Singleton whose Pretime and outfps values fill the figures.
	 */
	private playbackService mPlaybackService = playbackService.getInstance();

	public FloatWindowSmallView4(Context context) {
		super(context);

		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		 this.setBackground(new BitmapDrawable(UIUtils.getImageFromAssetsFile(
				 getContext(), "big_back.jpg")));

		viewWidth = screenWidth;
		viewHeight = screenHeight;

		// 创建一个TextView用来显示检测结果
		textView = new TextView(context);
		textView.setText("检测完成，您的路由器信号不佳！");
		textView.setTextSize(25);
		textView.setGravity(Gravity.CENTER);
		textView.getPaint().setFakeBoldText(true);

		// 创建一个ImageView用来显示检测图片
		showQR = new ImageView(context);
		Bitmap Qrbitmap = getImageFromAssetsFile("netcheck.png");
		showQR.setImageBitmap(Qrbitmap);
		// Id 301 is the anchor for the ALIGN_BOTTOM rule that places the figures block.
		showQR.setId(301);

		// 设置边框
		int strokeWidth = 3; // 3px not dp
		int strokeColor = Color.parseColor("#cc3333");
		int fillColor =Color.parseColor("#cc3333");
		GradientDrawable gDrawable = new GradientDrawable();
		gDrawable.setColor(fillColor);
		gDrawable.setCornerRadius(5);
		gDrawable.setStroke(strokeWidth, strokeColor);

		// A second, identical drawable, so each value box gets its own background instance.
		GradientDrawable gDrawable1 = new GradientDrawable();
		gDrawable1.setColor(fillColor);
		gDrawable1.setCornerRadius(5);
		gDrawable1.setStroke(strokeWidth, strokeColor);

		textNet01 = new TextView(context);
		textNet01.setText("您的路由器:");
		// The text sizes are in pixels, so they do not follow screen density.
		textNet01.setTextSize(TypedValue.COMPLEX_UNIT_PX, 37);
		textNet01.setGravity(Gravity.CENTER);
		textNet01.setId(302);
		textNet01.getPaint().setFakeBoldText(true);

		textNet02 = new TextView(context);
		textNet03 = new TextView(context);
		textNet04 = new TextView(context);
		textNet05 = new TextView(context);
		textNet06 = new TextView(context);

		textNet02.setText("延时 ");
		textNet02.setTextSize(TypedValue.COMPLEX_UNIT_PX, 42);
		textNet02.setTextColor(Color.parseColor("#ff7d00"));
		textNet02.setBottom(302);
		textNet02.setId(303);
		textNet02.setGravity(Gravity.CENTER);
		textNet02.getPaint().setFakeBoldText(true);

		// Latency from the service wrapped in spaces: a Pretime of 35 shows " 35ms ".
		textNet03.setText(" "+mPlaybackService.Pretime+"ms ");
		textNet03.setTextSize(TypedValue.COMPLEX_UNIT_PX, 46);

		textNet03.setRight(303);
		textNet03.setId(304);
		textNet03.setGravity(Gravity.CENTER);
		textNet03.getPaint().setFakeBoldText(true);
		textNet03.setPadding(0, 5, 0, 5);
		textNet03.setBackground(gDrawable);

		textNet04.setText(" 帧率 ");
		textNet04.setTextSize(TypedValue.COMPLEX_UNIT_PX, 42);
		textNet04.setTextColor(Color.parseColor("#ff7d00"));
		textNet04.setRight(304);
		textNet04.setId(305);
		textNet04.getPaint().setFakeBoldText(true);
		textNet04.setGravity(Gravity.CENTER);

		// Frame rate from the service: an outfps of 30 shows " 30 ".
		textNet05.setText(" "+mPlaybackService.outfps+" ");
		textNet05.setTextSize(TypedValue.COMPLEX_UNIT_PX, 46);

		textNet05.setRight(305);
		textNet05.setId(306);
		textNet05.setGravity(Gravity.CENTER);
		textNet05.getPaint().setFakeBoldText(true);
		textNet05.setPadding(0, 5, 0, 5);
		textNet05.setBackground(gDrawable1);
		
		textNet06.setText(" 帧");
		textNet06.setTextSize(TypedValue.COMPLEX_UNIT_PX, 42);
		textNet06.setTextColor(Color.parseColor("#ff7d00"));
		textNet06.setRight(306);
		textNet06.setGravity(Gravity.CENTER);
		textNet06.getPaint().setFakeBoldText(true);

		// 创建一个ImageView用来显示按钮
		showButton = new ImageView(context);
		showButton.setImageBitmap(getImageFromAssetsFile("showFion.png"));

		textrelay = new RelativeLayout(context);
		zhongjian = new RelativeLayout(context);

		LayoutParams lyoutTextView = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The heading sits 100 design px from the top: 66 px on a 720 px-high screen.
		lyoutTextView.topMargin = relativeHight(100);
		this.addView(textView,lyoutTextView);
		
		LayoutParams lyoutzhongjian = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the middle area take the height left after the heading and button, which
		// pushes the button image to the bottom.
		lyoutzhongjian.weight = 1;
		this.addView(zhongjian, lyoutzhongjian);
		
		zhongjian.setGravity(Gravity.CENTER);
		zhongjian.addView(showQR);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// This id replaces the earlier 302, and it is the value the BELOW rule below reads.
		textNet01.setId(6544);
		textrelay.addView(textNet01, p);

		RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		p1.addRule(RelativeLayout.BELOW, textNet01.getId());
		p1.topMargin = relativeHight(20);

		// A horizontal row of the five labels, placed under the router label by p1.
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(p1);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		layout.addView(textNet02);
		layout.addView(textNet03);
		layout.addView(textNet04);
		layout.addView(textNet05);
		layout.addView(textNet06);
		textrelay.addView(layout);
		
		RelativeLayout.LayoutParams textrayout = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The figures block lines up with the bottom of the check image and starts 300 design px
		// from the left, which is 200 px on a 1280 px-wide screen.
		textrayout.addRule(RelativeLayout.ALIGN_BOTTOM, 301);
		textrayout.leftMargin = relativeWidth(300);
		zhongjian.addView(textrelay, textrayout);
		
		LayoutParams lyoutButton = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The button image's bottom margin is 124 design px, scaled like the other margins.
		lyoutButton.bottomMargin = relativeHight(124);
		this.addView(showButton, lyoutButton);
	}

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
	 * 当返回键按下时，移除FloatWindowSmallView4对应的小悬浮窗；确认键打开教程窗口。
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down events act, so each press triggers once; every event still goes to the
		// superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				MyWindowManager1.removeSmallWindow4(getContext());
				break;
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				LeLog.i(TAG,"*****************onkeyNum="+onkeyNum);
				MyWindowManager1.createSmallWindow2(getContext());
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Scales a width from the 1920 px design width to viewWidth, truncating the result. When
	 * viewWidth is 0, it returns the input unchanged.
	 */
	private int relativeWidth(int width){
		int fitWidth = width;
		if(viewWidth>0){
			// The product is taken in int before dividing by the float: 1280*300 = 384000, and
			// 384000/1920 = 200.
			fitWidth = (int) (viewWidth*width/1920f);
		}
		return fitWidth;
	}
	/**
	 * Same scaling for heights against a 1080 px design height: 124 on a 720 px screen gives 82.
	 */
	private int relativeHight(int hight){
		int fitHight = hight;
		if(viewHeight>0){
			fitHight = (int) (viewHeight*hight/1080f);
		}
		return fitHight;
	}
}
