/*
 * Builds a full-screen dark panel that shows a network-help image downloaded with Picasso and,
 * once that image arrives, a row of focusable image buttons for paging, opening a network check
 * screen and showing a further asset image. The constructor wires everything together. A spinner
 * stays visible until the first download succeeds. A failed download shows a toast and asks
 * MyWindowManager1 to remove the window. Next and previous swap between the two remote images and
 * toggle each other's visibility. A back key press also removes the window through
 * MyWindowManager1.
 */
package com.hpplay.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hpplay.util.ResourceUtil;
import com.hpplay.util.SDKUrl;
import com.hpplay.util.UIUtils;
import com.hpplay.view.CircleProgress;
import com.hpplay.view.LeboToast;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class FloatWindowSmallView6 extends LinearLayout {

	/**
	 * 记录小悬浮窗的宽度
	 */
	public static int viewWidth;
	/**
	 * 记录小悬浮窗的高度
	 */
	public static int viewHeight;
	/**
	 * Remote image addresses, resolved through SDKUrl.at. The first is loaded on construction and
	 * by the previous button, the second by the next button.
	 */
	static String NET_1_PIC=SDKUrl.at("http://cdn.castdemo.example/test/jsd/net_1.png");
	static String NET_2_PIC=SDKUrl.at("http://cdn.castdemo.example/test/jsd/net_2.png");

	private WindowManager windowManager;
	ImageView showQR;
	
	LinearLayout.LayoutParams lyoutText;
	TextView textView;
	 Button net_nextBtn;
	 Button net_preBtn;
	 Button net_setBtn;
	 Button net_moreBtn;
	/**
	 * 固定ID的值
	 */
	private final int NET_END=101;
	/**
	 * Offset for the view ids set below: the image gets 100023, and next, set, more and previous
	 * get 100050, 100051, 100052 and 100054.
	 */
	private final int BASE_ID=100000;

	public FloatWindowSmallView6(Context context) {
		super(context);
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Screen size of the default display becomes the panel size. It is stored in the static
		// viewWidth and viewHeight, so each new instance overwrites the values seen by every other
		// user.
		int screenWidth = windowManager.getDefaultDisplay().getWidth();

		int  screenHeight=  windowManager.getDefaultDisplay().getHeight();

		this.setOrientation(VERTICAL);
		viewWidth = screenWidth;
		viewHeight =screenHeight;
		RelativeLayout pane = new RelativeLayout(context);
		pane.setBackgroundColor(Color.parseColor("#2C2D30"));
		this.addView(pane,new LinearLayout.LayoutParams(viewWidth,
				viewHeight));
		
		showQR = new ImageView(context);
		lyoutText = new LinearLayout.LayoutParams(viewWidth,
				viewHeight);
		// The image view fills the whole pane, and the button row and spinner are layered over it.
		showQR.setId(BASE_ID+23);
		
		pane.addView(showQR, lyoutText);
		final LinearLayout btnLL =new LinearLayout(context);
		btnLL.setGravity(Gravity.CENTER);
		btnLL.setOrientation(LinearLayout.HORIZONTAL);
		// The button row wraps its content, is centred horizontally and sits at the bottom of the
		// pane, lifted 50 relative units from the edge.
		final RelativeLayout.LayoutParams btnRLParam=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		btnRLParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		btnRLParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btnRLParam.bottomMargin=UIUtils.getRelativeWidth(50);
		pane.addView(btnLL, btnRLParam);
		
		net_nextBtn=new Button(context);
		net_nextBtn.setId(BASE_ID+50);
		net_nextBtn.setFocusable(true);
		net_nextBtn.setFocusableInTouchMode(true);
		// Next starts with its focused ("_on") artwork, while set and more start with their plain
		// artwork.
		net_nextBtn.setBackgroundDrawable(new BitmapDrawable(UIUtils.getImageFromAssetsFile(context, "net_nextbutton_on.png")));
		LinearLayout.LayoutParams btnlyout = new LinearLayout.LayoutParams(UIUtils.getRelativeWidth(500),UIUtils.getRelativeWidth(130));
		btnLL.addView(net_nextBtn, btnlyout);
		
		net_preBtn=new Button(context);
		net_preBtn.setId(BASE_ID+54);
		net_preBtn.setFocusable(true);
		net_preBtn.setFocusableInTouchMode(true);
		net_preBtn.setBackgroundDrawable(new BitmapDrawable(UIUtils.getImageFromAssetsFile(context, "net_prebutton_on.png")));
		// Previous starts GONE, so it takes no room in the row and the first screen shows next,
		// set and more.
		net_preBtn.setVisibility(View.GONE);
		LinearLayout.LayoutParams btnlyout2 = new LinearLayout.LayoutParams(UIUtils.getRelativeWidth(500),UIUtils.getRelativeWidth(130));
		btnLL.addView(net_preBtn, btnlyout2);
		
		
		net_setBtn=new Button(context);
		net_setBtn.setId(BASE_ID+51);
		net_setBtn.setFocusable(true);
		net_setBtn.setFocusableInTouchMode(true);
		net_setBtn.setBackgroundDrawable(new BitmapDrawable(UIUtils.getImageFromAssetsFile(context, "net_setbutton.png")));
		LinearLayout.LayoutParams btnlyout3 = new LinearLayout.LayoutParams(UIUtils.getRelativeWidth(500),UIUtils.getRelativeWidth(130));
		// Set and more get a 20-unit left gap and next gets none, so the visible buttons are each
		// 500 by 130 units with 20 between them.
		btnlyout3.leftMargin=UIUtils.getRelativeWidth(20);
		btnLL.addView(net_setBtn, btnlyout3);
		
		net_moreBtn=new Button(context);
		net_moreBtn.setId(BASE_ID+52);
		net_moreBtn.setFocusable(true);
		net_moreBtn.setFocusableInTouchMode(true);
		net_moreBtn.setBackgroundDrawable(new BitmapDrawable(UIUtils.getImageFromAssetsFile(context, "net_more.png")));
		LinearLayout.LayoutParams btnlyout4 = new LinearLayout.LayoutParams(UIUtils.getRelativeWidth(500),UIUtils.getRelativeWidth(130));
		btnlyout4.leftMargin=UIUtils.getRelativeWidth(20);
		btnLL.addView(net_moreBtn, btnlyout4);
		
		// INVISIBLE keeps the row laid out but hidden until the first image has loaded.
		btnLL.setVisibility(LinearLayout.INVISIBLE);
		CircleProgress circleProgress=new CircleProgress(context);
		RelativeLayout.LayoutParams mRelativeParams=new RelativeLayout.LayoutParams(UIUtils.getRelativeWidth(80),UIUtils.getRelativeWidth(80));
		mRelativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		pane.addView(circleProgress,mRelativeParams);
		circleProgress.setVisibility(LinearLayout.VISIBLE);
		// Only this first load carries a callback. On success the buttons appear and the spinner
		// goes away. On error the user is told the network is poor and the window is removed.
		Picasso.with(context).load(NET_1_PIC).into(showQR,new Callback() {
			
			@Override
			public void onSuccess() {
				btnLL.setVisibility(LinearLayout.VISIBLE);
				circleProgress.setVisibility(LinearLayout.GONE);
			}
			
			@Override
			public void onError() {
				LeboToast.makeText(context,"网络环境差，请优化您的网络！", Toast.LENGTH_SHORT).show();
				MyWindowManager1.removeSmallWindow6(getContext());
			}
		});

		
		// Each focus listener decodes its asset again on every change and swaps between the "_on"
		// image when focused and the plain image otherwise.
		net_nextBtn.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					v.setBackgroundDrawable(new BitmapDrawable(
							UIUtils.getImageFromAssetsFile(context, "net_nextbutton_on.png")));
				} else {
					v.setBackgroundDrawable(new BitmapDrawable(
							UIUtils.getImageFromAssetsFile(context, "net_nextbutton.png")));
				}

			}
		});
		net_preBtn.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					v.setBackgroundDrawable(new BitmapDrawable(
							UIUtils.getImageFromAssetsFile(context, "net_prebutton_on.png")));
				} else {
					v.setBackgroundDrawable(new BitmapDrawable(
							UIUtils.getImageFromAssetsFile(context, "net_prebutton.png")));
				}

			}
		});
		
		net_setBtn.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					v.setBackgroundDrawable(new BitmapDrawable(
							UIUtils.getImageFromAssetsFile(context, "net_setbutton_on.png")));
				} else {
					v.setBackgroundDrawable(new BitmapDrawable(
							UIUtils.getImageFromAssetsFile(context, "net_setbutton.png")));
				}

			}
		});
		
		net_moreBtn.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					v.setBackgroundDrawable(new BitmapDrawable(
							UIUtils.getImageFromAssetsFile(context, "net_more_on.png")));
				} else {
					v.setBackgroundDrawable(new BitmapDrawable(
							UIUtils.getImageFromAssetsFile(context, "net_more.png")));
				}

			}
		});
		
		net_nextBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Page changes load without a callback, so neither the spinner nor the error toast
				// applies to them.
				Picasso.with(context).load(NET_2_PIC).into(showQR);
				net_preBtn.setVisibility(View.VISIBLE);
				net_nextBtn.setVisibility(View.GONE);
			}
		});
		
		
		net_preBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Picasso.with(context).load(NET_1_PIC).into(showQR);
				net_nextBtn.setVisibility(View.VISIBLE);
				net_preBtn.setVisibility(View.GONE);
			}
		});
		net_setBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// Opens Netcheck with the extra "type" set to 2. NEW_TASK is needed for the
					// start to succeed when the context is not an Activity, and SINGLE_TOP reuses
					// an instance already on top.
					Intent intent=new Intent(context, com.hpplay.player.Netcheck.class);
					intent.putExtra("type", 2);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					context.startActivity(intent);
				
			}
		});
		net_moreBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Replaces the image with a local asset whose name comes from ResourceUtil and
				// hides all four buttons. Nothing in this class makes them visible again.
				FloatWindowSmallView6.this.showQR.setImageBitmap(UIUtils.getImageFromAssetsFile(getContext(), ResourceUtil.getImageName("jaocheng_2")));
				net_nextBtn.setVisibility(View.INVISIBLE);
				net_preBtn.setVisibility(View.INVISIBLE);
				net_setBtn.setVisibility(View.INVISIBLE);
				net_moreBtn.setVisibility(View.INVISIBLE);
			}
		});

	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the ACTION_DOWN half of a back press removes the window, so one press triggers one
		// removal. The event is still passed on to the superclass afterwards.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN) {
			
			MyWindowManager1.removeSmallWindow6(getContext());
		}
		return super.dispatchKeyEvent(event);
	}

}
