/*
 * Full-screen Android activity that shows a mirrored screen stream. It builds a SurfaceView or a
 * TextureView and hands the resulting surface to the shared playbackService singleton, and also to
 * happyplay through func15 when the service's mPlatformType is 0. It overlays a logo, a counter
 * readout, a network tip bar, a settings button and two user-notice controllers. MirrorReceiver
 * routes broadcasts to processExtraData, which resizes the video view to the frame using the
 * stored display mode, toggles overlays and starts the tip blink. Periodic work runs as messages
 * on mHandler, which onResume starts and onPause, onStop and onDestroy cancel. Those teardown
 * methods also stop the service's mMC or detach the surface, and set the service's mirror stop
 * flags.
 */
package com.hpplay.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hpplay.common.utils.LeLog;
import com.hpplay.happyplay.happyplay;
import com.hpplay.happyplay.playbackService;
import com.hpplay.lelink.MyDataReported;
import com.hpplay.mirrormodel.MirrorModel;
import com.hpplay.util.ResourceUtil;
import com.hpplay.util.SDKUrl;
import com.hpplay.util.UIUtils;
import com.hpplay.util.Util;
import com.hpplay.util.WhiteList;
import com.hpplay.util.logo;
import com.hpplay.util.logo1;
import com.hpplay.util.logo2;
import com.hpplay.util.logo3;
import com.hpplay.util.logoE;
import com.hpplay.util.logoE1;
import com.hpplay.util.logoE2;
import com.hpplay.util.logoE3;
import com.hpplay.view.BlackUserController;
import com.hpplay.view.LeboToast;
import com.hpplay.view.NewUserController;
import com.squareup.picasso.Picasso;
import com.tencent.stat.StatService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements SurfaceTextureListener itself so the TextureView path in onCreate can register this
 * activity as the listener; the SurfaceView paths use the callback field instead.
 */
public class Mirror extends Activity implements TextureView.SurfaceTextureListener {

	private static final String TAG = "MirrorPlayer";

	private IntentFilter mFilter = null;
	/**
	 * Guards unRegisterReceivers so the receiver is unregistered at most once, since
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
	 */
	private boolean mIsRegister = false;
	private playbackService mPlaybackService = playbackService.getInstance();
	private boolean mBackPressed = false;
	/**
	 * Last seen value of the service's mStreamCount; SHOW_FPS and onResume subtract it from the
	 * current value to get the growth since the previous sample.
	 */
	private int mstreamcount = 0;

	
	/**
	 * Set when the activity finishes on request (stop broadcast, back press, the default onDestroy
	 * branch); once true, onBackPressed does nothing.
	 */
	private boolean mStop;
	/**
	 * Real display size from getRealSize, filled in onResume or lazily by the size handlers while
	 * still 0; the aspect fit uses it as the bounding box.
	 */
	private int screenWidth, screenHeight;
	/**
	 * Last size applied to the video view; the MIRROR_SIZE_CHANGED branch compares a newly
	 * computed size with it and skips the relayout when both match.
	 */
	private int surfaceWidth = 0;
	private int surfaceHeight = 0;
	private int rotation = 0;
	/**
	 * Together with isSizeChange, limits when the settings tip reappears for non-Android sources;
	 * see the portrait handling in the MIRROR_SIZE_CHANGED branch.
	 */
	private boolean isFirstShowSet = false;
	private boolean isSizeChange = false;
	/**
	 * Starts true and is cleared by processExtraData when the network tip blink is started.
	 */
	private boolean isFirstShowNetCheck = true;
	/**
	 * Scaling mode from preference mirror_display_mode_index: 0 fits the frame inside the screen
	 * keeping its aspect, 1 keeps the frame's own size, 2 stretches to the screen.
	 */
	private int mIndexDisplayMode;
	/**
	 * True while a surface from this activity has been handed over; the surface callbacks check it
	 * so one surface is published per create and destroy cycle.
	 */
	private boolean mHasMirror;
	private happyplay happyPlayer;
	private SharedPreferences prefMgr;

	private MirrorReceiver sReceiver = new MirrorReceiver();
	private LinearLayout downlayout;
	private TextView ShowMsg;
	private RelativeLayout downRelativeLayout;
	private LinearLayout setViewGroup;
	private ImageView lights;
	private ProgressBar progressBar;

	/**
	 * Static, so it is shared by all instances: set true in onCreate and false at the end of
	 * onDestroy.
	 */
	public static boolean MirrorActivityStatus = false;
	private boolean mShowed;
	/**
	 * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
	 * exits.
	 */
	private long mCurrentClickTime = 0;
	private TextView mDelTimeView,mFpsView;
	private TextView clicktext;
	private ImageView mTipsView;
	private ImageView mOptionIV; 
	private long mFrameCount = 0;
	/**
	 * Service frame counter at the previous sample; mFrameRate holds the growth since then,
	 * clamped to 0 when the service counter is lower than the stored one.
	 */
	private long mCurrentFrameCount = 0;
	private long mFrameRate = 0;
	private String mInstallChannel;
	/**
	 * One of three values chosen from the launching intent's action in onCreate; the resize code
	 * uses it to decide which view to lay out.
	 */
	private String mSurfaceType = "";
	/**
	 * SurfaceView used for every action except textureView, which uses texture1 instead; the
	 * unused one of the two stays null.
	 */
	private SurfaceView texture;
	private TextureView texture1;

	private ImageView logoView ;

    private NewUserController mNewUserController;
	private BlackUserController mBlackUserController;

	/**
	 * Held only for the two channel values compared with AppChl in onCreate; acquired there and
	 * released in onStop.
	 */
	PowerManager.WakeLock brightWakeLock;
	/**
	 * A new lock is created and acquired in each onResume and released in onPause, so onPause
	 * depends on onResume having run first.
	 */
	PowerManager.WakeLock mWakeLock;
	/**
	 * Set just before the activity finishes itself (stop broadcast, failed alive check, back
	 * press, CLOSEACTIVITY, the Netcheck key path) and when a key opens the second small window;
	 * onResume clears it, and a channel-specific onPause branch reads it.
	 */
	private boolean hisensestop = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before any view is built: when WhiteList reports mirroring off, a notice is
		// overlaid and the logo is suppressed further down.
		MirrorSwitchOpen = WhiteList.isWhiteListMirror();
		
		MirrorActivityStatus = true;
		UIUtils.getScreenWidth(this);
		// AppChl is read again in onPause, onStop and onDestroy to choose the teardown path; a
		// missing InstallChannel meta-data entry yields allcast from getMetaDataValue.
		AppChl= this.getMetaDataValue("InstallChannel","sdk");
		if (AppChl.equals("pptv") || AppChl.equals("pptvbox"))
		{
			// Keeps the screen on, shows the activity over the lock screen and turns the display
			// on, so a session can appear on an idle device; this branch also takes a bright wake
			// lock that forces a wakeup.
			final int flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
			|          WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
			|          WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
			|          WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
			|          WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
			this.getWindow().addFlags(flags);
			PowerManager mPowerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
			brightWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
			| PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "bright");
			brightWakeLock.acquire();
		}
		else{
			final int flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
			|          WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
			|          WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
			|          WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
			|          WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
			this.getWindow().addFlags(flags);
		}
		// Sent before any view exists and only when the channel matches inschltcl; the matching
		// destroy broadcast is sent unconditionally from onDestroy.
		sendCreateSurfaceViewMsgNoDelay();
		LeLog.i(TAG, "creat mirror");
		// requestWindowFeature must run before setContentView further down, otherwise the
		// framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if ( "huashu".equals("letv")) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		// fl holds the video view and fl1, a transparent full-size layer stacked above it, carries
		// every overlay, so resizing the video view never moves the overlays.
		FrameLayout fl = new FrameLayout(this);
		fl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		Intent intent = getIntent();
		// The launching intent's action picks the view type: textureView gets a TextureView, every
		// other action a SurfaceView.
		if (intent != null) {
			if (intent.getAction().equals("amlogicPort")) {
				mSurfaceType = "amlogicPort";
				texture = new SurfaceView(this);
				texture.setLayoutParams(lp);
				fl.addView(texture);
				LeLog.i(TAG, "creat mSurfaceType=" + mSurfaceType);
			}else if (intent.getAction().equals("textureView")) {
				texture1 = new TextureView(this);
				mSurfaceType = "textureView";
				texture1.setLayoutParams(lp);
				texture1.setScaleX(1.00001f);
				fl.addView(texture1);
			} else {
				texture = new SurfaceView(this);
				mSurfaceType = "surfaceView";
				texture.setLayoutParams(lp);
				fl.addView(texture);
			}
		} else {
			texture = new SurfaceView(this);
			mSurfaceType = "surfaceView";
			texture.setLayoutParams(lp);
			fl.addView(texture);
		}

		// A SurfaceView gets the callback and a transparent pixel format; a TextureView reports to
		// this activity through the SurfaceTextureListener methods.
		if (intent != null) {
			if (intent.getAction().equals("amlogicPort")) {
				LeLog.i(TAG, "creat addCallback=");
				texture.getHolder().addCallback(callback);
				texture.getHolder().setFormat(PixelFormat.TRANSPARENT);
			}else if (intent.getAction().equals("textureView")) {
				texture1.setSurfaceTextureListener(this);
			}else {
				texture.getHolder().addCallback(callback);
				texture.getHolder().setFormat(PixelFormat.TRANSPARENT);
			}
		} else {
			texture.getHolder().addCallback(callback);
			texture.getHolder().setFormat(PixelFormat.TRANSPARENT);
		}

		FrameLayout fl1=new FrameLayout(this);
		fl1.setBackgroundColor(Color.parseColor("#00000000"));
		fl.addView(fl1,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		mFpsView = new TextView(this);
		FrameLayout.LayoutParams fpslp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM|Gravity.RIGHT);
		mFpsView.setLayoutParams(fpslp);
		mFpsView.setTextColor(Color.WHITE);
		mFpsView.setTextSize(24f);
		fl1.addView(mFpsView);
		
		// The delay readout exists only while isnetcheck is true, and SHOW_DELTIME writes to it
		// under the same condition, so the two must change together.
		if (isnetcheck==true) {
			mDelTimeView = new TextView(this);
			FrameLayout.LayoutParams dellp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.LEFT);
			mDelTimeView.setLayoutParams(dellp);
			mDelTimeView.setTextColor(Color.WHITE);
			mDelTimeView.setTextSize(56f);
			fl1.addView(mDelTimeView);
		}
        // Black cover kept invisible until MIRROR_OPTION_CHANGED shows it; the next
        // MIRROR_SIZE_CHANGED hides it again.
        mOptionIV = new ImageView(this);
        mOptionIV.setBackgroundColor(Color.BLACK);
        mOptionIV.setVisibility(View.INVISIBLE);
        fl1.addView(mOptionIV);
		
		if (this.getMetaDataValue("InstallChannel","sdk").equalsIgnoreCase(inschlhualu) && mSurfaceType.equals("textureView")) {
			Matrix m = new Matrix();
			m.setScale(1.00000f, 1f, 540, 0);
			texture1.setTransform(m);
		} 
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
        
        // Tip image for the channel in inschltcl, added only before the first render; it is
        // decoded from the two Util byte arrays joined into one buffer, and SHOW_TIPS later
        // toggles it on hasrender.
        if (mPlaybackService.hasrender == false && (this.getMetaDataValue("InstallChannel","sdk").equalsIgnoreCase(inschltcl) || "huashu".equalsIgnoreCase(inschltcl))) {
			opts.inJustDecodeBounds = true;

			byte[] sall = new byte[Util.getPlay1().length + Util.getPlay2().length];
			System.arraycopy(Util.getPlay1(), 0, sall, 0, Util.getPlay1().length);
			System.arraycopy(Util.getPlay2(), 0, sall, Util.getPlay1().length, Util.getPlay2().length);
			mTipsView = new ImageView(this);
			FrameLayout.LayoutParams mTipsLP = new FrameLayout.LayoutParams(145, 145, Gravity.CENTER);
			mTipsView.setLayoutParams(mTipsLP);
			mTipsView.setImageBitmap(BitmapFactory.decodeByteArray(sall, 0, sall.length));
			mTipsView.setAlpha(0.618f);
			fl1.addView(mTipsView);
			mTipsView.bringToFront();
		}

		// With mirroring switched off, a notice saying the feature is closed for policy reasons is
		// overlaid and mIsShowLog is cleared, so the logo block below is skipped.
		if (!MirrorSwitchOpen) {
			ShowMsg = new TextView(this);
			ShowMsg.setTextColor(Color.WHITE);
			ShowMsg.setBackgroundColor(Color.parseColor("#4C8DE1"));
			ShowMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getRelativeWidth(40));
			ShowMsg.setText("尊敬的用户，由于政策管控原因，镜像功能暂时关闭，请随时关注云帆并使用镜像功能");
			ShowMsg.setGravity(Gravity.CENTER);
			fl1.addView(ShowMsg);
			ShowMsg.setVisibility(View.VISIBLE);
			mPlaybackService.mIsShowLog = false;
		}

		// The locale picks one of two sets of four byte arrays, which are joined into one Base64
		// string and turned into the logo image.
		if (mPlaybackService.mIsShowLog) {
			BitmapFactory.Options logoOpts = new BitmapFactory.Options();
			logoOpts.inJustDecodeBounds = true;
			logoView = new ImageView(this);
			FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(118, 56, Gravity.TOP|Gravity.RIGHT);
			llp.topMargin=10;
			llp.rightMargin=30;
			logoView.setLayoutParams(llp);
			String logoString = null;
			if (getLanguageEnv()) {
				try {
					logoString = new String(logo.getlog(), "UTF-8");
					logoString = logoString + new String(logo1.getlog1(), "UTF-8");
					logoString = logoString + new String(logo2.getlog2(), "UTF-8");
					logoString = logoString + new String(logo3.getlog3(), "UTF-8");
				} catch(UnsupportedEncodingException e){
					LeLog.w(TAG, e);
				}

			} else {
				try {
					logoString = new String(logoE.getlog(), "UTF-8");
					logoString = logoString + new String(logoE1.getlog1(), "UTF-8");
					logoString = logoString + new String(logoE2.getlog2(), "UTF-8");
					logoString = logoString + new String(logoE3.getlog3(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					LeLog.w(TAG, e);
				}
			}
			// logoString is still null only when the first conversion threw; then the Util logo
			// bytes are used directly, otherwise the Base64 text is decoded, re-encoded as PNG by
			// Bitmap2Bytes and decoded again.
			if (logoString == null) {
				logoView.setImageBitmap(BitmapFactory.decodeByteArray(Util.getLogo(), 0, Util.getLogo().length));
			} else {
				byte[] decodedBytes = Bitmap2Bytes(stringtoBitmap(logoString));
				logoView.setImageBitmap(BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length));
			}

			logoView.setAlpha(0.618f);
			fl1.addView(logoView);
			logoView.bringToFront();
		}

		 if("huashu".equals("tcl"))
		 {
			 progressBar = new ProgressBar(this);
		     FrameLayout.LayoutParams progressBarLP = new FrameLayout.LayoutParams(145, 145, Gravity.CENTER);
			 progressBar.setLayoutParams(progressBarLP);

			 fl1.addView(progressBar);

			 progressBar.setVisibility(View.VISIBLE);
			 mHandler.sendEmptyMessageDelayed(SHOW_PB, 0);
		 }


		// Network tip bar at the bottom right: the blinking signal icon lights and a one-line
		// hint; the ids 1 to 3 exist so the RelativeLayout rules can refer to sibling views.
		downRelativeLayout = new RelativeLayout(this);
		clicktext = new TextView(this);
		clicktext.setId(1);
		downlayout = new LinearLayout(this);
		downlayout.setId(2);
		lights  = new ImageView(this);
		lights.setId(3);
		Bitmap bitmap4 = UIUtils.getImageFromAssetsFile(this, "wifi1.png");
		lights.setImageBitmap(bitmap4);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(160,160);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);


		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,120);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(android.widget.
				RelativeLayout.LayoutParams.WRAP_CONTENT,100);
		lp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp3.addRule(RelativeLayout.RIGHT_OF,lights.getId());
		lp3.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lp3.leftMargin=10;
		// 15 pixels on a 1080-line display, scaled to the real height by relativeHight.
		lp3.bottomMargin=relativeHight(15);
		clicktext.setTextColor(Color.WHITE);
		String pre = ResourceUtil.getString("mirror_net_tip_pre");
		String enter = ResourceUtil.getString("mirror_net_tip_enter");
		String after = ResourceUtil.getString("mirror_net_tip_after");
		// The span colours only the enter part, from pre.length() to pre.length()+enter.length();
		// for example, with a 4-character pre and a 2-character enter, characters 4 and 5.
		SpannableStringBuilder builder = new SpannableStringBuilder(pre + enter + after);
		builder.setSpan(new ForegroundColorSpan(0xffcc9900), pre.length(), pre.length() + enter.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		clicktext.setMaxLines(1);
		clicktext.setText(builder);
		clicktext.setTextSize(28f);
		clicktext.setPadding(0, 0, 0, 15);
		clicktext.getPaint().setFakeBoldText(true);
		lights.bringToFront();
		Drawable dw = new BitmapDrawable(UIUtils.getImageFromAssetsFile(this,"wifiback.png"));
		downRelativeLayout.setBackground(dw);
		downRelativeLayout.addView(downlayout,lp2);
		downRelativeLayout.addView(clicktext,lp3);
		downRelativeLayout.addView(lights,lp1);
		FrameLayout.LayoutParams mlights = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, 150, Gravity.BOTTOM | Gravity.RIGHT);
		fl1.addView(downRelativeLayout,mlights);
		// Stays hidden until showTip(1) makes it visible.
		downRelativeLayout.setVisibility(View.INVISIBLE);
		
		
		
		// Settings button at the bottom right, sized through UIUtils.getRelativeWidth; hidden
		// until showTip(2).
		setViewGroup = new LinearLayout(this);
		setViewGroup.setGravity(Gravity.CENTER);
		setViewGroup.setVisibility(View.INVISIBLE);
		Drawable dwButton = new BitmapDrawable(UIUtils.getImageFromAssetsFile(this, "mirror_set_bg.png"));
		setViewGroup.setBackgroundDrawable(dwButton);
		FrameLayout.LayoutParams mSetViewLP = new FrameLayout.LayoutParams(UIUtils.getRelativeWidth(170), UIUtils.getRelativeWidth(82));
		mSetViewLP.gravity = Gravity.RIGHT|Gravity.BOTTOM;
		mSetViewLP.rightMargin = UIUtils.getRelativeWidth(42);
		mSetViewLP.bottomMargin = UIUtils.getRelativeWidth(48);
		fl1.addView(setViewGroup, mSetViewLP);

		ImageView mSetImage = new ImageView(this);
		Picasso.with(this).load("file:///android_asset/mirror_set.png").into(mSetImage);
		LinearLayout.LayoutParams image = new LinearLayout.LayoutParams(UIUtils.getRelativeWidth(50), UIUtils.getRelativeWidth(50));
		setViewGroup.addView(mSetImage, image);

		TextView mSetText = new TextView(this);
		mSetText.setText(UIUtils.isChinese(this)?"设置":"Settings");
		mSetText.setTextColor(Color.WHITE);
		mSetText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.isChinese(this)?UIUtils.getRelativeWidth(28):UIUtils.getRelativeWidth(26));
		LinearLayout.LayoutParams setLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
				);
		setLP.leftMargin = UIUtils.getRelativeWidth(20);
		setViewGroup.addView(mSetText, setLP);

        // Both controllers start disabled; the shownewuser and showblackuser broadcasts show one
        // and dismiss the other, and while shown they get the first look at key events.
        mNewUserController = new NewUserController(this);
		mNewUserController.setDisable(true);

		mBlackUserController = new BlackUserController(this);
		mBlackUserController.setDisable(true);

		fl1.addView(mNewUserController, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		fl1.addView(mBlackUserController, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


		setContentView(fl);
		fadeInAnimation = new AlphaAnimation(0f, 1f);
		fadeInAnimation.setDuration(500);
		fadeOutAnimation = new AlphaAnimation(1f, 0f);
		fadeOutAnimation.setDuration(300);


		// -2 means the service has no orientation stored yet; in that case this activity's
		// requested orientation is stored there.
		if (mPlaybackService.mOrientation == -2) {
			mPlaybackService.mOrientation = getRequestedOrientation();
		}

		mPlaybackService.mMirrorActivityStarted = true;
		prefMgr = PreferenceManager.getDefaultSharedPreferences(this);
		// The stored index is reduced modulo 1920, then modulo 16, and anything 2 or above becomes
		// 0, so here only 0 and 1 survive; for example, 17 becomes 1 and 5 becomes 0. A negative
		// stored value stays negative and takes the final fit branch of the resize code.
		mIndexDisplayMode = prefMgr.getInt("mirror_display_mode_index", 0);
		mIndexDisplayMode %= 1920;
		mIndexDisplayMode %= 16;
		if (mIndexDisplayMode >= 2) {
			mIndexDisplayMode = 0;
		}
		mPlaybackService.mShowFps = prefMgr.getBoolean("happyplay_is_show_fps", false);
		mHasMirror = false;

		// isaw and happyPlayer are set only for mPlatformType 0; every func15 call below is
		// guarded by isaw.
		if (mPlaybackService.mPlatformType == 0) {
			isaw = true;
			happyPlayer = happyplay.getInstance();
		}
		// Registered here and unregistered in onDestroy, so broadcasts are also handled while the
		// activity is paused.
		registerReceivers();

		// getShowTime is in milliseconds; when it is not 0, runnable hides the logo that long
		// after creation.
		if(mPlaybackService.getShowTime != 0){
			mhandlerTime.postDelayed(runnable,mPlaybackService.getShowTime);
		}

		isShowNum = 0;
		// The action is built by prefixing the package name, the same scheme registerReceivers
		// uses for CHECK_NET_ALARM.
		Intent intente = new Intent(getApplicationContext().getPackageName()+"com.hpplaysdk.happyplay.GETSWITCH");
		sendBroadcast(intente);
		
		LeLog.d(TAG, "created");
		LeLog.i(TAG, "mPlaybackService.isAndroidMirror  = " + mPlaybackService.isAndroidMirror);
		// For Android sources with mirror_btn_remind above 0 (default 1), the settings button is
		// shown and a posted runnable hides it after 30 s; non-Android sources get the tip from
		// the MIRROR_SIZE_CHANGED branch instead.
		if (mPlaybackService.isAndroidMirror && prefMgr.getInt("mirror_btn_remind", 1) > 0) {
			showTip(2);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Mirror.this != null && setViewGroup != null) {
                        setViewGroup.setVisibility(View.INVISIBLE);
                    }
                }
            }, 30 * 1000);
			
		}
	}



	@Override
	protected void onPause() {
		super.onPause();
		LeLog.i(TAG, "setViewType none mirror");
		// Releases the lock taken by the preceding onResume; setViewType(-1) marks MirrorModel as
		// showing no mirror view until onResume sets 0 again.
		mWakeLock.release();
		MirrorModel.getInstance(this).setViewType(-1);
		if ("huashu".equals("fengxing") || "huashu".equals("hisense")) {
			if (hisensestop==true) {
				LeLog.d(TAG, "onPause");

				mPlaybackService.mMirrorActivityStarted = false;

				mPlaybackService.mIsMirrorShow = false;

				if (mHandler.hasMessages(SHOW_FPS)) mHandler.removeMessages(SHOW_FPS);
				if (mHandler.hasMessages(CHECK_ALIVE)) mHandler.removeMessages(CHECK_ALIVE);

				if (mHandler.hasMessages(SHOW_DELTIME)) mHandler.removeMessages(SHOW_DELTIME);

				if (mHandler.hasMessages(SHOWPROMPTNET)) mHandler.removeMessages(SHOWPROMPTNET);
				if (isaw) {
					if (mHasMirror == true) {
						mHasMirror = false;
						happyPlayer.func15(null);

						mPlaybackService.mSurface = null;

					}
				} else {
					if ("huashu".equals("letv")) {
						LeLog.d(TAG, "** stop");
						if (mPlaybackService.is_mc_inited == false) {
							return;
						}
						mPlaybackService.is_mc_inited = false;
					} else if (mPlaybackService.mMC != null) {
						LeLog.d(TAG, "stop");
						if (mPlaybackService.is_mc_inited == false) {
							return;
						}
						mPlaybackService.is_mc_inited = false;
						try {
							mPlaybackService.mMC.stop();
						} catch (NullPointerException e) { 
							LeLog.w(TAG, e);
						} catch (IllegalStateException e) { 
							LeLog.w(TAG, e);
						}
						LeLog.d(TAG, "release");
						if (Build.VERSION.SDK_INT < 26 ) {
							try {
								mPlaybackService.mMC.release();
							} catch (NullPointerException e) { 
								LeLog.w(TAG, e);
							} catch (IllegalStateException e) { 
								LeLog.w(TAG, e);
							}
						}
						LeLog.d(TAG, "released");
					}
					if (!mPlaybackService.mUriStatus && !mPlaybackService.mHasPhotoSession && !mPlaybackService.is_happycast_audio) {
						if (mPlaybackService.mHasMirrorService) {
							if (!mPlaybackService.mMirrorVideoStop) {
								LeLog.d(TAG, "Wow,The Third Apk Run or Actived, Mirror Session Ended!!!");
								mPlaybackService.mMirrorVideoStop = true;
								mPlaybackService.mMirrorAudioStop = true;
							}
						}
					}
				}
				mPlaybackService.isReconfigure = true;
				if (mHandler.hasMessages(CHECK_ALIVE)) {
					mHandler.removeMessages(CHECK_ALIVE);
				}
				mHandler.sendEmptyMessage(CHECK_ALIVE);
				if (mHandler.hasMessages(REPORT_DATA)) {
					mHandler.removeMessages(REPORT_DATA);
				}

				LeLog.d(TAG, "onPaused");
			}
		} else if (AppChl.equals("pptv") || AppChl.equals("pptvbox")) {

			if (mHandler.hasMessages(REPORT_DATA)) {
				mHandler.removeMessages(REPORT_DATA);
			}
		} else {
			// Default teardown: marks the activity stopped in the service, cancels the pollers,
			// detaches the surface from happyPlayer or stops the service's mMC, and flags the
			// session as ended when no other session is active.
			LeLog.d(TAG, "onPause");

			mPlaybackService.mMirrorActivityStarted = false;

			mPlaybackService.mIsMirrorShow = false;

			if (mHandler.hasMessages(SHOW_FPS)) mHandler.removeMessages(SHOW_FPS);
			if (mHandler.hasMessages(CHECK_ALIVE)) mHandler.removeMessages(CHECK_ALIVE);

			if (mHandler.hasMessages(SHOW_DELTIME)) mHandler.removeMessages(SHOW_DELTIME);

			if (mHandler.hasMessages(SHOWPROMPTNET)) mHandler.removeMessages(SHOWPROMPTNET);
			// With isaw, the surface is detached only if this activity had handed one over, which
			// mHasMirror records.
			if (isaw) {
				if (mHasMirror == true) {
					mHasMirror = false;
					happyPlayer.func15(null);

					mPlaybackService.mSurface = null;

				}
			} else {
				if ("huashu".equals("letv")) {
					LeLog.d(TAG, "** stop");
					if (mPlaybackService.is_mc_inited == false) {
						return;
					}
					mPlaybackService.is_mc_inited = false;
				} else if ("huashu".equalsIgnoreCase(inschlchanghong) && (Build.PRODUCT.contains("changhong_msd6586"))) {
					LeLog.i(TAG, "changhong_msd6586 release mc in mainServer");
				} else if (mPlaybackService.mMC != null) {
					LeLog.d(TAG, "stop");
					// When is_mc_inited is already false, onPause returns here at once, so none of
					// the steps after this point run in that case.
					if (mPlaybackService.is_mc_inited == false) {
						return;
					}
					// Cleared before stop so a later teardown path treats mMC as already handled.
					mPlaybackService.is_mc_inited = false;
					try {
						mPlaybackService.mMC.stop();
					} catch (NullPointerException e) { 
						LeLog.w(TAG, e);
					} catch (IllegalStateException e) { 
						LeLog.w(TAG, e);
					}
					LeLog.d(TAG, "release");
					// release is called only below API level 26; on newer levels mMC is only
					// stopped here.
					if (Build.VERSION.SDK_INT < 26 ) {
						try {
							mPlaybackService.mMC.release();
						} catch (NullPointerException e) { 
							LeLog.w(TAG, e);
						} catch (IllegalStateException e) { 
							LeLog.w(TAG, e);
						}
					}
					LeLog.d(TAG, "released");
				}
				// Only when no URI playback, photo session or is_happycast_audio is active does an
				// active mirror service get both stop flags set; both are set together, and only
				// while mMirrorVideoStop is still false.
				if (!mPlaybackService.mUriStatus && !mPlaybackService.mHasPhotoSession && !mPlaybackService.is_happycast_audio) {
					if (mPlaybackService.mHasMirrorService) {
						if (!mPlaybackService.mMirrorVideoStop) {
							LeLog.d(TAG, "Wow,The Third Apk Run or Actived, Mirror Session Ended!!!");
							mPlaybackService.mMirrorVideoStop = true;
							mPlaybackService.mMirrorAudioStop = true;
						}
					}
				}
			}
			// CHECK_ALIVE is restarted after removing any pending one so that exactly one chain
			// runs, which lets the activity finish itself if the service drops the session while
			// paused.
			mPlaybackService.isReconfigure = true;
			if (mHandler.hasMessages(CHECK_ALIVE)) {
				mHandler.removeMessages(CHECK_ALIVE);
			}
			mHandler.sendEmptyMessage(CHECK_ALIVE);
			// Sampling stops here; onResume restarts it from zero.
			if (mHandler.hasMessages(REPORT_DATA)) {
				mHandler.removeMessages(REPORT_DATA);
			}


			LeLog.d(TAG, "onPaused");
		}
		if ("huashu".equals("letv") || "huashu".equals("selnolix") || "huashu".equals("huashu") ||
				"huashu".equals("reporttest") || "huashu".equals("youku")) {
			// Sends a stop event and the pause hook to StatService; onResume sends the matching
			// start event and resume hook.
			Properties stp = new Properties();
			stp.setProperty("stop", "MirrorActivitystop");
			StatService.trackCustomKVEvent(this, "mirror", stp);
			StatService.onPause(this);
		}

		// Average net delay is sumFrameTime divided by netsumFrame, or 0 when either is 0; for
		// example, 4000 over 200 frames gives 20.
		int netdelay=0;
		if (mPlaybackService.sumFrameTime>0 && mPlaybackService.netsumFrame>0) {
			netdelay = (int)mPlaybackService.sumFrameTime/mPlaybackService.netsumFrame;
		}
		mPlaybackService.mNetdelay=""+netdelay;
		// REPORT_DATA sums divided by the sample count give per-sample averages, each sample
		// covering 2 s; for example, AvFps 300 over 5 samples gives averageFps 60.
		int averageStreamcount = 0;
		int averageFps = 0;
		if (AvStreamcount>0 && ReportCounts>0) {
			averageStreamcount = AvStreamcount/ReportCounts;
		}
		if (AvFps>0 && ReportCounts>0) {
			averageFps = AvFps/ReportCounts;
		}
		String mac="";
		String clientip = "";
		String routerssid = "";
		// When the client MAC is unknown but its IP is known, the MAC is looked up through
		// getArpMac, and the BSSID is added if no router is recorded; SetClientinfo receives empty
		// strings for every other field.
		if (playbackService.getInstance().clientmac.equals("") && !playbackService.getInstance().clientip.equals("")) {
			clientip = playbackService.getInstance().clientip;
			mac = playbackService.getInstance().getArpMac(clientip.trim());
			if (playbackService.getInstance().clientrouter.equals("")) {
				routerssid = playbackService.getInstance().getBSSid();
			}
		}
		playbackService.getInstance().SetClientinfo("",mac, "", "", "", "", clientip, "", "", "",routerssid);
		// The reported play time is in whole seconds since MirrorPlayTime, set in onResume;
		// tokennum ties this event to the onResumed one.
		MyDataReported.getInstance().Event(getApplicationContext(),"Mirror","onStop","",mPlaybackService.clientmac,mPlaybackService.clientname,(System.currentTimeMillis()/1000-mPlaybackService.MirrorPlayTime),tokennum,netdelay,mPlaybackService.clientmodel,averageFps,MaxFps,averageStreamcount,MaxStreamcount,playbackService.getInstance().GetClientInfo());
		if ("huashu".equals("tcl")) {
			Intent intentnotify = new Intent("com.hpplaysdk.happyplay.LAUNCHER_FORCE_STOP");
			getApplicationContext().sendBroadcast(intentnotify);
		}
		// Cancelling here also ends any running tip blink at once.
		if (timer!=null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Created with the activity; a java.util.Timer starts its thread on construction and stays
	 * idle until CHECK_NET_ALARM schedules task on it.
	 */
	Timer timer = new Timer();

	@Override
	protected void onStop() {
		super.onStop();
		LeLog.i(TAG, "onStop");
		if (timer!=null) {
			timer.cancel();
			timer = null;
		}
		
		// Only the two channel values compared with AppChl hold brightWakeLock, taken in onCreate.
		String mAppChl= this.getMetaDataValue("InstallChannel","sdk");
		if (mAppChl.equals("pptv") || mAppChl.equals("pptvbox")) {
			if (brightWakeLock!=null) {
				brightWakeLock.release();
			}
		}

		if ("huashu".equals("fengxing") || "huashu".equals("youku") || "huashu".equals("hisense")) {
			sendBroadcast(new Intent("com.hpplaysdk.happyplay.MIRROR_STOP"));
			mPlaybackService.mMirrorActivityStarted = false;
			mPlaybackService.mIsMirrorShow = false;
			if (mHandler.hasMessages(SHOW_FPS)) mHandler.removeMessages(SHOW_FPS);
			if (mHandler.hasMessages(CHECK_ALIVE)) mHandler.removeMessages(CHECK_ALIVE);
			if (isaw) {
				if (mHasMirror == true) {
					mHasMirror = false;
					happyPlayer.func15(null);
					mPlaybackService.mSurface = null;
				}
			} else {
				if (mPlaybackService.mMC != null) {
					LeLog.d(TAG, "stop");
					if (mPlaybackService.is_mc_inited == false) {
						return;
					}
					mPlaybackService.is_mc_inited = false;
					try {
						mPlaybackService.mMC.stop();
					} catch (NullPointerException e) { 
						LeLog.w(TAG, e);
					} catch (IllegalStateException e) { 
						LeLog.w(TAG, e);
					}
					LeLog.d(TAG, "release");
					try {
						mPlaybackService.mMC.release();
					} catch (NullPointerException e) { 
						LeLog.w(TAG, e);
					} catch (IllegalStateException e) { 
						LeLog.w(TAG, e);
					}
					LeLog.d(TAG, "released");
				}
				if (!mPlaybackService.mUriStatus && !mPlaybackService.mHasPhotoSession && !mPlaybackService.is_happycast_audio) {
					if (mPlaybackService.mHasMirrorService) {
						if (!mPlaybackService.mMirrorVideoStop) {
							LeLog.d(TAG, "Wow,The Third Apk Run or Actived, Mirror Session Ended!!!");
							mPlaybackService.mMirrorVideoStop = true;
							mPlaybackService.mMirrorAudioStop = true;
						}
					}
				}
			}
			mPlaybackService.isReconfigure = true;
			if (mHandler.hasMessages(CHECK_ALIVE)) {
				mHandler.removeMessages(CHECK_ALIVE);
			}
			mHandler.sendEmptyMessage(CHECK_ALIVE);
			finish();
		} else if (AppChl.equals("pptv") || AppChl.equals("pptvbox")) {
			sendBroadcast(new Intent("com.hpplaysdk.happyplay.MIRROR_STOP"));
			mPlaybackService.mMirrorActivityStarted = false;
			mPlaybackService.mIsMirrorShow = false;
			if (mHandler.hasMessages(SHOW_FPS)) mHandler.removeMessages(SHOW_FPS);
			if (mHandler.hasMessages(CHECK_ALIVE)) mHandler.removeMessages(CHECK_ALIVE);
			if (isaw) {
				if (mHasMirror == true) {
					mHasMirror = false;
					happyPlayer.func15(null);
					mPlaybackService.mSurface = null;
				}
			} else {
				if (mPlaybackService.mMC != null) {
					LeLog.d(TAG, "stop");
					// An uninitialised mMC returns before finish(); the MIRROR_STOP broadcast sent
					// above still reaches this activity's registered receiver, which finishes it.
					if (mPlaybackService.is_mc_inited == false) {
						return;
					}
					mPlaybackService.is_mc_inited = false;
					try {
						mPlaybackService.mMC.stop();
					} catch (NullPointerException e) { 
						LeLog.w(TAG, e);
					} catch (IllegalStateException e) { 
						LeLog.w(TAG, e);
					}
					LeLog.d(TAG, "release");
					// Unlike onPause, the release here is not limited by API level.
					try {
						mPlaybackService.mMC.release();
					} catch (NullPointerException e) { 
						LeLog.w(TAG, e);
					} catch (IllegalStateException e) { 
						LeLog.w(TAG, e);
					}
					LeLog.d(TAG, "released");
				}
				if (!mPlaybackService.mUriStatus && !mPlaybackService.mHasPhotoSession && !mPlaybackService.is_happycast_audio) {
					if (mPlaybackService.mHasMirrorService) {
						if (!mPlaybackService.mMirrorVideoStop) {
							LeLog.d(TAG, "Wow,The Third Apk Run or Actived, Mirror Session Ended!!!");
							mPlaybackService.mMirrorVideoStop = true;
							mPlaybackService.mMirrorAudioStop = true;
						}
					}
				}
			}
			mPlaybackService.isReconfigure = true;
			if (mHandler.hasMessages(CHECK_ALIVE)) {
				mHandler.removeMessages(CHECK_ALIVE);
			}
			mHandler.sendEmptyMessage(CHECK_ALIVE);
			finish();
		}
		LeLog.i(TAG, "onStoped");
	}

	@Override
	protected void onResume() {
		
		LeLog.i(TAG, "onResume");
		super.onResume();
		// A fresh FULL_WAKE_LOCK is created and acquired on every resume; onPause releases it.
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK |
				PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "DPA_HIVEVIEW");
		mWakeLock.acquire();
		mPlaybackService.mMirrorActivityDestroy = false;
		Point point = new Point();
		// getRealSize includes the system bar areas, so the fit calculations use the whole panel.
		getWindowManager().getDefaultDisplay().getRealSize(point);
		screenWidth = point.x;
		screenHeight = point.y;
		surfaceWidth = screenWidth;
		surfaceHeight = screenHeight;
		// The counter snapshots are refreshed here, so the first SHOW_FPS tick measures only the
		// time since resume.
		fps = mPlaybackService.mFps-lastFps;
		if (fps<0) {
			fps = 0;
		}
		lastFps = mPlaybackService.mFps;
		streamcount = mPlaybackService.mStreamCount-mstreamcount;
		if (streamcount<0) {
			streamcount = 0;
		}
		mstreamcount = mPlaybackService.mStreamCount;
		mFrameRate = mPlaybackService.mFrameCount-mCurrentFrameCount;
		if (mFrameRate < 0) {
			mFrameRate = 0;
		}
		mCurrentFrameCount = mPlaybackService.mFrameCount;
		// The counter text and the RESUME rebroadcast need an active mirror service and a known
		// frame size.
		if (mPlaybackService.mHasMirrorService && mPlaybackService.mWidth != 0 && mPlaybackService.mHeight != 0) {
			if (mPlaybackService.mShowFps==true) {
				// Here mFrameRate is shown unhalved, while SHOW_FPS halves it for its 2 s
				// interval; streamcount/2048 halves the stream growth and divides it by 1024 to
				// give K.
				mFpsView.setText(mFrameRate+"/"+fps/2+"/"+streamcount/2048+"K");
			} else {
				mFpsView.setVisibility(View.INVISIBLE);
			}
			mHandler.sendEmptyMessage(RESUME);
			// On the first resume that reaches this point (hasnotify), a service channel of 14 or
			// below, the 2.4 GHz Wi-Fi range, replaces the counters with a 5G hint for 10 s, in a
			// language chosen by country code.
			if (hasnotify) {
				if (mPlaybackService.channel<=14) {
					if(mFpsView.getVisibility() == View.INVISIBLE){
						mFpsView.setVisibility(View.VISIBLE);
					}
					String country=Locale.getDefault().getCountry();
					if (country.equals("CN")) {
						mFpsView.setText("建议使用5G路由器/接入5G频段");
					}else if (country.equals("TW") || country.equals("HK")) {
						mFpsView.setText("建議使用5G路由器/接入5G頻段");
					} else {
						mFpsView.setText("5G Router/Band Recommend");
					}
					mHandler.sendEmptyMessageDelayed(SHOW_FPS,10000);
				}else{
					mHandler.sendEmptyMessageDelayed(SHOW_FPS,100);
				}
				hasnotify=false;
			}else {
				mHandler.sendEmptyMessageDelayed(SHOW_FPS,100);
			}
		}
		// SHOW_TIPS runs once after 1 s; SHOW_DELTIME starts its 20 ms loop only when isnetcheck
		// is true.
		mHandler.sendEmptyMessageDelayed(SHOW_TIPS, 1000);
		mHandler.sendEmptyMessageDelayed(SHOW_DELTIME,1000);
		isShowNum = 0;


		mPlaybackService.mMirrorActivityStarted = true;
		mPlaybackService.mIsMirrorShow = true;

		// CHECK_ALIVE is removed before it is sent, so pause and resume cycles never stack polling
		// chains.
		if (mHandler.hasMessages(CHECK_ALIVE)) {
			mHandler.removeMessages(CHECK_ALIVE);
		}
		mHandler.sendEmptyMessage(CHECK_ALIVE);

		if ("huashu".equals("letv") || "huashu".equals("selnolix") || "huashu".equals("huashu") ||
				"huashu".equals("reporttest") || "huashu".equals("youku")) {
			Properties stp = new Properties();
			stp.setProperty("start", "MirrorActivitystart");
			StatService.trackCustomKVEvent(this, "mirror", stp);
			StatService.onResume(this);
		}

		if("huashu".equals("tcl")) {
			progressBar.setVisibility(View.VISIBLE);
			mHandler.sendEmptyMessageDelayed(SHOW_PB, 0);
		}

		if ( "huashu".equals("letv")) {
			Intent intente = new Intent("android.intent.action.LETVMESSAGE.TRIGGER");
			sendBroadcast(intente);
		}


		// Report sampling restarts with zeroed statistics and the current counters as the
		// baseline; the first REPORT_DATA runs 2 s later.
		AvStreamcount = 0;
		MaxStreamcount = 0;
		AvFps = 0;
		MaxFps = 0;
		mReportAvFps = 0;
		mReportStreamcount = 0;
		ReportCounts = 0;
		mReportStreamcount = mPlaybackService.mStreamCount;
		mReportAvFps = mPlaybackService.mFrameCount;
		mHandler.sendEmptyMessageDelayed(REPORT_DATA,2000);
		Random random=new Random();
		// Random token from 0 to 999999998, sent with both the onResumed and the onStop events so
		// they can be matched.
		tokennum = random.nextInt(999999999);
		String mac="";
		String clientip = "";
		String routerssid = "";
		if (playbackService.getInstance().clientmac.equals("") && !playbackService.getInstance().clientip.equals("")) {
			clientip = playbackService.getInstance().clientip;
			mac = playbackService.getInstance().getArpMac(clientip.trim());
			if (playbackService.getInstance().clientrouter.equals("")) {
				routerssid = playbackService.getInstance().getBSSid();
			}
		}
		
		playbackService.getInstance().SetClientinfo("",mac, "", "", "", "", clientip, "", "", "",routerssid);
		// The resume event carries zero time and zero figures; only the stop event in onPause
		// carries measurements.
		MyDataReported.getInstance().Event(getApplicationContext(),"Mirror","onResumed","",mPlaybackService.clientmac,mPlaybackService.clientname,0L,tokennum,0,mPlaybackService.clientmodel,0,0,0,0,playbackService.getInstance().GetClientInfo());
		// In seconds, which is why onPause divides currentTimeMillis by 1000 before subtracting.
		mPlaybackService.MirrorPlayTime = System.currentTimeMillis()/1000;
		hisensestop = false;

		LeLog.i(TAG, "onResumed");

		LeLog.i(TAG, "setViewType mirror mirror");
		MirrorModel.getInstance(this).setViewType(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		LeLog.i(TAG, "destroyed");
		unRegisterReceivers();

		mPlaybackService.mMirrorActivityDestroy = true;
		// Stored in milliseconds, unlike MirrorPlayTime.
		mPlaybackService.mLastMirrorTime = System.currentTimeMillis();
		if (mHandler.hasMessages(CHECK_ALIVE)) mHandler.removeMessages(CHECK_ALIVE);
		// LastDisconnectTime is reset to 0 unless both video and audio are still running.
		if (!(mPlaybackService.mMirrorVideoRunning && mPlaybackService.mMirrorAudioRunning)) {
			mPlaybackService.mLastDisconnectTime = 0;
			LeLog.d(TAG, "LastDisconnectTime=" + mPlaybackService.mLastDisconnectTime);
		}
		// Sent for every channel, while the create broadcast is sent only for the inschltcl
		// channel.
		sendDestroySurfaceViewMsg();
		if ("huashu".equals("fengxing") || "huashu".equals("hisense")) {
			mPlaybackService.mMirrorActivityStarted = false;
			mPlaybackService.mIsMirrorShow = false;
			if (mHandler.hasMessages(SHOW_FPS)) mHandler.removeMessages(SHOW_FPS);
			if (mHandler.hasMessages(CHECK_ALIVE)) mHandler.removeMessages(CHECK_ALIVE);
			if (isaw) {
				if (mHasMirror == true) {
					mHasMirror = false;
					happyPlayer.func15(null);
					mPlaybackService.mSurface = null;
				}
			} else {
				if (mPlaybackService.mMC != null && mPlaybackService.is_mc_inited) {
					LeLog.d(TAG, "stop");
					mPlaybackService.is_mc_inited = false;
					try {
						mPlaybackService.mMC.stop();
					} catch (NullPointerException e) { 
						LeLog.w(TAG, e);
					} catch (IllegalStateException e) { 
						LeLog.w(TAG, e);
					}
					LeLog.d(TAG, "release");
					try {
						mPlaybackService.mMC.release();
					} catch (NullPointerException e) { 
						LeLog.w(TAG, e);
					} catch (IllegalStateException e) { 
						LeLog.w(TAG, e);
					}
					LeLog.d(TAG, "released");
				}
				if (!mPlaybackService.mUriStatus && !mPlaybackService.mHasPhotoSession && !mPlaybackService.is_happycast_audio) {
					if (mPlaybackService.mHasMirrorService) {
						if (!mPlaybackService.mMirrorVideoStop) {
							LeLog.d(TAG, "Wow,The Third Apk Run or Actived, Mirror Session Ended!!!");
							mPlaybackService.mMirrorVideoStop = true;
							mPlaybackService.mMirrorAudioStop = true;
						}
					}
				}
			}
			mPlaybackService.isReconfigure = true;
			if (mHandler.hasMessages(CHECK_ALIVE)) {
				mHandler.removeMessages(CHECK_ALIVE);
			}
			mHandler.sendEmptyMessage(CHECK_ALIVE);
		} else if (AppChl.equals("pptv") || AppChl.equals("pptvbox")) {
			mPlaybackService.mMirrorActivityStarted = false;
			mPlaybackService.mIsMirrorShow = false;
			if (mHandler.hasMessages(SHOW_FPS)) mHandler.removeMessages(SHOW_FPS);
			if (mHandler.hasMessages(CHECK_ALIVE)) mHandler.removeMessages(CHECK_ALIVE);
			if (isaw) {
				if (mHasMirror == true) {
					mHasMirror = false;
					happyPlayer.func15(null);
					mPlaybackService.mSurface = null;
				}
			} else {
				if (mPlaybackService.mMC != null && mPlaybackService.is_mc_inited) {
					LeLog.d(TAG, "stop");
					mPlaybackService.is_mc_inited = false;
					try {
						mPlaybackService.mMC.stop();
					} catch (NullPointerException e) { 
						LeLog.w(TAG, e);
					} catch (IllegalStateException e) { 
						LeLog.w(TAG, e);
					}
					LeLog.d(TAG, "release");
					try {
						mPlaybackService.mMC.release();
					} catch (NullPointerException e) { 
						LeLog.w(TAG, e);
					} catch (IllegalStateException e) { 
						LeLog.w(TAG, e);
					}
					LeLog.d(TAG, "released");
				}
				if (!mPlaybackService.mUriStatus && !mPlaybackService.mHasPhotoSession && !mPlaybackService.is_happycast_audio) {
					if (mPlaybackService.mHasMirrorService) {
						if (!mPlaybackService.mMirrorVideoStop) {
							LeLog.d(TAG, "Wow,The Third Apk Run or Actived, Mirror Session Ended!!!");
							mPlaybackService.mMirrorVideoStop = true;
							mPlaybackService.mMirrorAudioStop = true;
						}
					}
				}
			}
			mPlaybackService.isReconfigure = true;
			if (mHandler.hasMessages(CHECK_ALIVE)) {
				mHandler.removeMessages(CHECK_ALIVE);
			}
			mHandler.sendEmptyMessage(CHECK_ALIVE);
		}else{
			// If the service has no mirror session, any stop flags left set are cleared; if it
			// still has one, video and audio are marked stopped. onBackPressed runs the same
			// sequence on exit.
			if (!mPlaybackService.mHasMirrorService) {
				if (mPlaybackService.mMirrorVideoStop) {
					mPlaybackService.mMirrorVideoStop = false;
				}
				if (mPlaybackService.mMirrorAudioStop) {
					mPlaybackService.mMirrorAudioStop = false;
				}
			}
			if (mPlaybackService.mHasMirrorService) {
				if (!mPlaybackService.mMirrorVideoStop) {
					mPlaybackService.mMirrorVideoStop = true;
					mPlaybackService.mMirrorAudioStop = true;
				}
			}
			mStop = true;
		}
		MirrorActivityStatus = false;
	}

	/**
	 * Every action here is handled by processExtraData through MirrorReceiver; two actions are
	 * prefixed with the package name so they match only this app's senders of that form.
	 */
	private void registerReceivers() {
		mFilter = new IntentFilter();
		mFilter.addAction("com.hpplaysdk.happyplay.MIRROR_STOP");
		mFilter.addAction("com.hpplaysdk.happyplay.MIRROR_SIZE_CHANGED");
		mFilter.addAction("com.hpplaysdk.happyplay.MIRROR_DISPLAYMODE_CHANGED");

		mFilter.addAction("com.hpplaysdk.happyplay.MIRROR_TIPS_DISABLED");
		mFilter.addAction("com.hpplay.happyplay.MIRROR_OPTION_CHANGED");
		
		mFilter.addAction(getApplicationContext().getPackageName()+"com.hpplaysdk.happyplay.aw.CHECK_NET_ALARM");
		
		mFilter.addAction(getPackageName() + "shownewuser");
		mFilter.addAction(getPackageName() + "showblackuser");
		
		registerReceiver(sReceiver, mFilter);
		mIsRegister = true;
	}

	private void unRegisterReceivers() {
		if (mIsRegister) {
			mIsRegister = false;
			unregisterReceiver(sReceiver);
		}
	}


	/**
	 * Dispatches on the intent's action and ignores null intents, null actions and unknown
	 * actions; it runs on the main thread, so it touches views directly.
	 */
	private void processExtraData(Intent intent) {

		if (intent != null && intent.getAction() != null) {
			String command = intent.getAction();
			LeLog.i(TAG, "" + command);
			// mStop makes later back presses do nothing while the activity finishes.
			if (command.equals("com.hpplaysdk.happyplay.MIRROR_STOP")) {
				mStop = true;
				hisensestop = true;
				finish();
			}else if (command.equals("com.hpplaysdk.happyplay.MIRROR_TIPS_DISABLED")) {
				if (mTipsView != null) {
					mTipsView.setVisibility(View.INVISIBLE);
				}
			} else if (command.equals("com.hpplaysdk.happyplay.MIRROR_SIZE_ADJUST")) {
				// Uses the explicit size from the extras, falling back to the screen size, and
				// applies it with no aspect fit.
				Bundle b = intent.getExtras();
				int mw = b.getInt("WIDTH", screenWidth);
				int mh = b.getInt("HEIGHT", screenHeight);
				mPlaybackService.mW = mw;
				mPlaybackService.mH = mh;
				surfaceHeight = mh;
				surfaceWidth = mw;
				if (!intent.getAction().equals("amlogicPort")) {
					if (mSurfaceType.equals("textureView")) {
						texture1.setLayoutParams(new FrameLayout.LayoutParams(mw, mh, Gravity.CENTER));
					} else {
						texture.setLayoutParams(new FrameLayout.LayoutParams(mw, mh, Gravity.CENTER));
					}
				}
				mPlaybackService.mResetedSurface = true;
			} else if (command.equals("com.hpplaysdk.happyplay.MIRROR_SIZE_CHANGED")) {
				LeLog.i(TAG, "**********MIRROR_SIZE_CHANGED*******************");
				// A size change brings back a logo hidden by runnable and restarts its hide timer.
				if (logoView!=null && logoView.getVisibility()==View.INVISIBLE) {
					logoView.bringToFront();
					logoView.setVisibility(View.VISIBLE);
					if(mPlaybackService.getShowTime != 0){
						mhandlerTime.postDelayed(runnable,mPlaybackService.getShowTime);
					}
				}
	            if (MirrorSwitchOpen) {
	                if (mOptionIV.getVisibility() == View.VISIBLE) {
	                    mOptionIV.setVisibility(View.INVISIBLE);
	                }
	            }
				Bundle b = intent.getExtras();
				// Missing extras fall back to the service's current width, height and rotate mode,
				// which are exactly what RESUME sends.
				int mw = b.getInt("WIDTH", mPlaybackService.mWidth);
				int mh = b.getInt("HEIGHT", mPlaybackService.mHeight);
				int rotation = b.getInt("ROTATION", mPlaybackService.mRotateMode);
				LeLog.d(TAG, "***************mw1=" + mw + ",mh1=" + mh + ",isFirstShowSet=" + isFirstShowSet + ",isSizeChange=" + isSizeChange+",mPlaybackService.isAndroidMirror="+mPlaybackService.isAndroidMirror);
				if (!mPlaybackService.isAndroidMirror) {
					if (setViewGroup!=null) {
						setViewGroup.setVisibility(View.INVISIBLE);
					}
					// Portrait frame: while no landscape frame has been seen, every portrait
					// change shows the tip again; after one has, the tip shows only if
					// isFirstShowSet is still false. Square or landscape frames only set
					// isSizeChange.
					if (mh > mw) {
						if (!isFirstShowSet && isSizeChange) {
							isFirstShowSet = true;
							if (prefMgr.getInt("mirror_btn_remind", 1) > 0) {
								showTip(2);
	                            mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (Mirror.this != null && setViewGroup != null) {
                                            setViewGroup.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }, 30 * 1000);
	                            
							}
						} else if (!isSizeChange) {
							isFirstShowSet = true;
							if (prefMgr.getInt("mirror_btn_remind", 1) > 0) {
								showTip(2);
	                            mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (Mirror.this != null && setViewGroup != null) {
                                            setViewGroup.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }, 30 * 1000);
	                            
							}
						}
					} else {
						isSizeChange = true;
					}
				}
				if (mPlaybackService.mHasMirrorService) {
					// Fills the screen size lazily when onResume has not set it yet.
					if ((screenHeight == 0) || (screenWidth == 0)){
						Point point = new Point();
						getWindowManager().getDefaultDisplay().getRealSize(point);
						screenWidth = point.x;
						screenHeight = point.y;
						surfaceWidth = screenWidth;
						surfaceHeight = screenHeight;
					}
					int w = mw;
					int h = mh;
					int w1 = screenWidth;
					int h1 = screenHeight;
					// A zero frame dimension is replaced by the screen's, so ratio1 never divides
					// by zero; for example, a 0x800 frame on a 1920x1080 screen becomes 1920x800.
					if (h == 0) {
						h = h1;
					}
					if (w == 0) {
						w = w1;
					}
					float ratio0 = (float) w1 / h1;
					float ratio1 = (float) w / h;
					// mode 0 and unknown modes fit the frame into the screen, 1 keeps it, 2 stretches it
					if (mIndexDisplayMode == 0) {
						// Fit example on a 1920x1080 screen (ratio0 about 1.78): a 2000x800 frame
						// (2.5) is wider, so w=1920 and h=1920/2.5=768; a 1080x1920 frame (0.5625)
						// gives w=(int)(1080*0.5625)=607 and h=1080.
						if (ratio1 > ratio0) {
							w = w1;
							h = (int) ((float) w1 / ratio1);
						} else {
							w = (int) ((float) h1 * ratio1);
							h = h1;
						}
					} else if (mIndexDisplayMode == 1) {

					} else if (mIndexDisplayMode == 2) {
						w = w1;
						h = h1;
					} else {
						if (ratio1 > ratio0) {
							w = w1;
							h = (int) ((float) w1 / ratio1);
						} else {
							w = (int) ((float) h1 * ratio1);
							h = h1;
						}
					}
					LeLog.d(TAG, "mIndexDisplayMode:" + rotation + ",w:" + w + ",h:" + h);
					// If the size is unchanged, nothing is laid out again: only mResetedSurface is
					// set and the logo alpha refreshed.
					if (surfaceWidth == w && surfaceHeight == h) {
						mPlaybackService.mResetedSurface = true;
						if (mPlaybackService.mIsShowLog) {
							if(logoView!=null){
								// The logo is made fully transparent for landscape output and
								// shown at alpha 0.618 for portrait.
								if (w>h) {
									logoView.setAlpha(0f);
									logoView.bringToFront();
								}else{
									logoView.setAlpha(0.618f);
									logoView.bringToFront();
								}
							}
						}

					} else {
						surfaceWidth = w;
						surfaceHeight = h;
						LeLog.i(TAG, "aaaaawidth1 =" + w + " height1=" + h);
						LeLog.d(TAG, "mSurfaceType=" + mSurfaceType);
						if (mSurfaceType.equals("amlogicPort")) {
							LeLog.d(TAG, "amlogicPort");
							mPlaybackService.mResetedSurface = true;
						}else if (mSurfaceType.equals("textureView")) {
							texture1.setLayoutParams(new FrameLayout.LayoutParams(w, h, Gravity.CENTER));
							mPlaybackService.mResetedSurface = true;
						} else {
							if (isaw) {
								// With isaw and mCpuNum D, the surface is detached through
								// func15(null) and the SurfaceView is hidden and shown around the
								// new layout. Hiding destroys the view's surface and showing
								// creates a new one, so surfaceDestroyed and then surfaceCreated
								// run, and surfaceCreated hands over the new surface and sets
								// mResetedSurface.
								if (mPlaybackService.mCpuNum.equals("D")) {
									ViewGroup.LayoutParams lp = texture.getLayoutParams();
									lp.width = w;
									lp.height = h;
									happyPlayer.func15(null);
									texture.setVisibility(View.INVISIBLE);
									texture.setLayoutParams(lp);
									texture.setVisibility(View.VISIBLE);
								
								}else{
									texture.setLayoutParams(new FrameLayout.LayoutParams(w, h, Gravity.CENTER));
									mPlaybackService.mResetedSurface = true;
								}
							}else {
								texture.setLayoutParams(new FrameLayout.LayoutParams(w, h, Gravity.CENTER));
								mPlaybackService.mResetedSurface = true;
							}

						}
						if (mPlaybackService.mIsShowLog) {
							if(logoView!=null){
								if (w>h) {
									logoView.setAlpha(0f);
									logoView.bringToFront();
								}else{
									logoView.setAlpha(0.618f);
									logoView.bringToFront();
								}
							}
						}
					}
				}
			} else if (command.equals("com.hpplaysdk.happyplay.MIRROR_DISPLAYMODE_CHANGED")) {
				// Here values up to 2 are kept, while onCreate keeps only 0 and 1, so stretch mode
				// 2 is reached only through this broadcast; for example, 18 becomes 2.
				mIndexDisplayMode = prefMgr.getInt("mirror_display_mode_index", 0);
				mIndexDisplayMode %= 1920;
				mIndexDisplayMode %= 16;
				if (mIndexDisplayMode > 2) {
					mIndexDisplayMode = 0;
				}
				if (mPlaybackService.mHasMirrorService) {
					if ((screenHeight == 0) || (screenWidth == 0)){
						Point point = new Point();
						getWindowManager().getDefaultDisplay().getRealSize(point);
						screenWidth = point.x;
						screenHeight = point.y;
						surfaceWidth = screenWidth;
						surfaceHeight = screenHeight;
					}
					// Uses the service's current frame size rather than extras, then applies the
					// same fit rules as the size-change branch.
					int w = mPlaybackService.mWidth;
					int h = mPlaybackService.mHeight;
					int w1 = screenWidth;
					int h1 = screenHeight;
					if (h == 0) {
						h = h1;
					}
					if (w == 0) {
						w = w1;
					}
					float ratio0 = (float) w1 / h1;
					float ratio1 = (float) w / h;
					if (mIndexDisplayMode == 0) {
						if (ratio1 > ratio0) {
							w = w1;
							h = (int) ((float) w1 / ratio1);
						} else {
							w = (int) ((float) h1 * ratio1);
							h = h1;
						}
					} else if (mIndexDisplayMode == 1) {

					} else if (mIndexDisplayMode == 2) {
						w = w1;
						h = h1;
					} else {
						if (ratio1 > ratio0) {
							w = w1;
							h = (int) ((float) w1 / ratio1);
						} else {
							w = (int) ((float) h1 * ratio1);
							h = h1;
						}
					}
					surfaceWidth = w;
					surfaceHeight = h;
					if (!intent.getAction().equals("amlogicPort")) {
						if (mSurfaceType.equals("textureView")) {
							texture1.setLayoutParams(new FrameLayout.LayoutParams(w, h, Gravity.CENTER));
						} else {
							texture.setLayoutParams(new FrameLayout.LayoutParams(w, h, Gravity.CENTER));
						}
					}
					mPlaybackService.mResetedSurface = true;

					if (mPlaybackService.mIsShowLog) {
						if(logoView!=null){
							if (w>h) {
								logoView.setAlpha(0f);
								logoView.bringToFront();
							}else{
								logoView.setAlpha(0.618f);
								logoView.bringToFront();
							}
						}
					}
				}
            } else if (command.equals("com.hpplay.happyplay.MIRROR_OPTION_CHANGED")) {
                // The cover is shown only while mirroring is switched on.
                if (MirrorSwitchOpen) {
                    mOptionIV.bringToFront();
                    mOptionIV.setVisibility(View.VISIBLE);
                }
            } else if(command.equals(getApplicationContext().getPackageName()+"com.hpplaysdk.happyplay.aw.CHECK_NET_ALARM")) {
            	// Acts on the first alarm only. isFirstShowNetCheck keeps the single TimerTask
            	// from being scheduled twice, which would throw IllegalStateException. A timer
            	// cancelled and cleared in onPause or onStop is replaced by a new one.
            	if ((!"huashu".equals("fengxing")) && mPlaybackService.getNetCheckstatus && isFirstShowNetCheck) {
            		isFirstShowNetCheck = false;
            		wifiState = 3;
            		showTip(1);
            		if(timer==null){
            		    timer = new Timer();
					}
        		    // Ticks every 500 ms after a 500 ms delay; UPDATE_DENGPAO blinks the bar and
        		    // cancels the timer on the tenth tick, about 5 s after scheduling.
        		    timer.schedule(task, 500, 500);
            	}
            } else if(command.equals(getPackageName() + "shownewuser")) {
				// The two notice controllers are mutually exclusive: showing one dismisses the
				// other.
				mBlackUserController.dismiss();
				mNewUserController.show();
			} else if(command.equals(getPackageName() + "showblackuser")) {
				mNewUserController.dismiss();
				mBlackUserController.show();
			}
   	
		}
	}

	/**
	 * Posted on mhandlerTime getShowTime ms after creation or after a size change that revealed
	 * the logo again.
	 */
	Runnable runnable=new Runnable() {
		@Override
		public void run() {
			try {
				if(logoView!=null){
					logoView.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				LeLog.w(TAG, e);
				System.out.println("exception...");
			}
		}
	};

	/**
	 * Created with the activity on the main thread, so runnable runs there as well.
	 */
	Handler mhandlerTime = new Handler();


	/**
	 * Registered without a handler, so onReceive runs on the main thread.
	 */
	public class MirrorReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			processExtraData(intent);
		}
	}

	public Mirror() {
	}

	/**
	 * Message codes for mHandler; each case either runs once or reposts itself with a delay to
	 * form a loop, and the teardown code removes pending messages by these codes.
	 */
	private final int SHOW_FPS = 1;
	private int fps = 0;
	private int streamcount = 0;
	private int lastFps = 0;
	private final int RESUME = 3;
	private final int CHECK_ALIVE = 5;
	private final int SHOW_TIPS = 6;
	private final int SHOW_PB = 7;
	private final int SHOW_DELTIME = 8;
	private final int SHOWPROMPT = 9;
	private final int SHOWPROMPTNET = 10;
	private final int NETFETURL = 11;
	private final int CLOSEACTIVITY = 12;
	private final int SHOW_WIFI = 20;
	private final int UPDATE_WIFI = 21;
	private final int START_DONGHUA = 29;
	private final int UPDATE_DENGPAO = 30;
	private final int REPORT_DATA = 31;
	private boolean isaw = false;
	/**
	 * True until the first resume with an active session and a known size, so the 5G hint appears
	 * at most once per instance.
	 */
	private boolean hasnotify = true;
	private boolean isnetcheck = false;
	private boolean isPrompt = true;

	private AlphaAnimation fadeInAnimation;//初始化动画
	private AlphaAnimation fadeOutAnimation;
	/**
	 * Tick counter shared by UPDATE_DENGPAO and SHOWPROMPTNET; reset to 0 in onCreate and in each
	 * onResume.
	 */
	private int isShowNum = 0;
	/**
	 * Signal state read by dispatchKeyEvent: 1 opens createSmallWindow5, 2 or 3 opens
	 * createSmallWindow6; the tip handlers force 3, and UPDATE_WIFI copies the service value.
	 */
	private int wifiState = 0;
	private int isShowNumWIFI = 0;
	private long exitTime = 0;
	private int tokennum=0;



	/**
	 * Runs on the Timer's own thread, so it only posts UPDATE_DENGPAO and leaves all view work to
	 * mHandler on the main thread.
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			mHandler.sendEmptyMessage(UPDATE_DENGPAO);
		}
	};

	/**
	 * Created with the activity on the main thread, so every case may update views; self-reposting
	 * cases form the periodic loops.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_FPS:
				// Every 2000 ms it takes the growth of the service's fps, stream and frame
				// counters since the last tick, each clamped at 0. Frames and fps are halved to
				// give per-second figures, and the stream growth is divided by 2048 to give K; for
				// example, a frame count rising from 100 to 160 shows 30.
				fps = mPlaybackService.mFps-lastFps;
				if (fps<0) {
					fps = 0;
				}
				lastFps = mPlaybackService.mFps;
				streamcount = mPlaybackService.mStreamCount-mstreamcount;
				if (streamcount<0) {
					streamcount = 0;
				}
				mstreamcount = mPlaybackService.mStreamCount;
				mFrameRate = mPlaybackService.mFrameCount-mCurrentFrameCount;
				if (mFrameRate < 0) {
					mFrameRate = 0;
				}
				mCurrentFrameCount = mPlaybackService.mFrameCount;
				if (mPlaybackService.mShowFps==true) {
					if(mFpsView.getVisibility() == View.INVISIBLE){
						mFpsView.setVisibility(View.VISIBLE);
					}
					mFpsView.setText(mFrameRate/2+"/"+fps/2+"/"+streamcount/2048+"K");
				} else {
					if(mFpsView.getVisibility() == View.VISIBLE){
						mFpsView.setVisibility(View.INVISIBLE);
					}
				}

				mHandler.sendEmptyMessageDelayed(SHOW_FPS, 2000);
				break;
			case START_DONGHUA:
				wifiState = 3;
				break;
			case UPDATE_DENGPAO:
				wifiState = 3;
				isShowNum ++;
				// Tick 10 hides the bar and cancels the timer; ticks 1 to 9 keep the bar on top
				// and alternate the wifi4 and wifi3 images on even and odd ticks.
				if (isShowNum == 10) {
					downRelativeLayout.setVisibility(View.INVISIBLE);
					if (timer!=null) {
						timer.cancel();
						timer = null;
					}
				}
				if (isShowNum < 10) {
					showTip(1);
					downRelativeLayout.bringToFront();
					if (isShowNum%2 == 0) {
						Bitmap bitmap4 = UIUtils.getImageFromAssetsFile(Mirror.this, "wifi4.png");
						lights.setImageBitmap(bitmap4);
					} else {
						Bitmap bitmap4 = UIUtils.getImageFromAssetsFile(Mirror.this, "wifi3.png");
						lights.setImageBitmap(bitmap4);
					}
				}
				break;
			case RESUME:
				// Rebroadcasts the service's current size, which this activity's own receiver
				// handles, so the layout is recomputed after a resume.
				Intent intent2 = new Intent("com.hpplaysdk.happyplay.MIRROR_SIZE_CHANGED");
				Bundle b = new Bundle();
				b.putInt("WIDTH", mPlaybackService.mWidth);
				b.putInt("HEIGHT", mPlaybackService.mHeight);
				b.putInt("ROTATION", mPlaybackService.mRotateMode);
				intent2.putExtras(b);
				sendBroadcast(intent2);
				break;
			case CHECK_ALIVE:
				// Polls every 200 ms while the service has a mirror session and finishes the
				// activity once it reports none.
				if (mPlaybackService.mHasMirrorService) {
					mHandler.sendEmptyMessageDelayed(CHECK_ALIVE, 200);
				} else {
					LeLog.d(TAG, "Mirror Session Died, Should Finish");
					hisensestop = true;
					finish();
				}
				break;
			case SHOW_TIPS:
				if (mTipsView!=null) {
					// The tip stays visible only until the service reports the first render.
					if (mPlaybackService.hasrender==false) {
						mTipsView.setVisibility(View.VISIBLE);
					}else {
						mTipsView.setVisibility(View.INVISIBLE);
					}
				}
				break;
			case SHOW_PB:
				// Polls every 500 ms until the service fps exceeds 1, then hides the progress bar.
				if (mPlaybackService.mFps > 1) {
					progressBar.setVisibility(View.INVISIBLE);
				}
				else
					mHandler.sendEmptyMessageDelayed(SHOW_PB, 500);
				break;
			case SHOW_DELTIME:
				if (isnetcheck) {
					// A diff above 1000 is divided by 1000 for display, so 25000 shows 25MS; 1000
					// or less shows 0MS. The loop repeats every 20 ms while isnetcheck holds.
					if ( mPlaybackService.mNETDelClock_diff > 1000 ) {
						mDelTimeView.setText(mPlaybackService.mNETDelClock_diff/1000 + "MS");
					} else {
						mDelTimeView.setText("0MS");
					}
					mHandler.sendEmptyMessageDelayed(SHOW_DELTIME,20);
				}
				break;
			case SHOWPROMPTNET:
				LeLog.i(TAG, "!!!!!!!!!! SHOWPROMPTNET isShowNum="+isShowNum);
				// While isPrompt is set, each tick adds to isShowNum; at 20 or fewer the bar is
				// hidden and the loop stops, and above 20 it retries after 500 ms.
				if (isPrompt) {
					isShowNum ++;
					wifiState = 3;
					if (isShowNum<=20) {
						mHandler.removeMessages(SHOWPROMPTNET);
						downRelativeLayout.setVisibility(View.GONE);
					} else {
						mHandler.sendEmptyMessageDelayed(SHOWPROMPTNET,500);
					}
				}
				break;
			case NETFETURL:
				// A Thread can be started only once, and a second start throws
				// IllegalThreadStateException, so NETFETURL must be sent at most once per
				// instance.
				mthread.start();
				break;
			case CLOSEACTIVITY:
				hisensestop = true;
				finish();
				break;
			case SHOW_WIFI:
				clicktext.setVisibility(View.GONE);
				showTip(1);
				break;
			case UPDATE_WIFI:
				// States 1 and 2 show fixed icons and reset the blink counter; state 3 alternates
				// wifi3 and wifi4 each second. The loop reposts every 1000 ms.
				wifiState = mPlaybackService.wifiState;
				if (mPlaybackService.wifiState == 1) {
					Bitmap bitmap4 = UIUtils.getImageFromAssetsFile(Mirror.this, "wifi1.png");
					lights.setImageBitmap(bitmap4);
					isShowNumWIFI = 0;
				}
				else if (mPlaybackService.wifiState == 2) {
					Bitmap bitmap4 = UIUtils.getImageFromAssetsFile(Mirror.this, "wifi2.png");
					lights.setImageBitmap(bitmap4);
					isShowNumWIFI = 0;
				}
				else if (mPlaybackService.wifiState == 3) {
					isShowNumWIFI ++;
					if(isShowNumWIFI%2==0) {
						Bitmap bitmap4 = UIUtils.getImageFromAssetsFile(Mirror.this, "wifi4.png");
						lights.setImageBitmap(bitmap4);
					}else{
						Bitmap bitmap4 = UIUtils.getImageFromAssetsFile(Mirror.this, "wifi3.png");
						lights.setImageBitmap(bitmap4);
					}
				}
				mHandler.sendEmptyMessageDelayed(UPDATE_WIFI,1000);
				break;
			case REPORT_DATA:
				// Every 2000 ms the growth since the previous sample updates the maxima and, when
				// the baseline was not 0, the running sums; ReportCounts counts every tick. For
				// example, a baseline of 1000, then 1060 and 1110, gives MaxFps 60, AvFps 110 and
				// ReportCounts 2.
				ReportCounts++;
				if (MaxStreamcount<(mPlaybackService.mStreamCount-mReportStreamcount)) {
					MaxStreamcount = mPlaybackService.mStreamCount-mReportStreamcount; 
				}
				if (mReportStreamcount>0) {
					AvStreamcount = AvStreamcount+(mPlaybackService.mStreamCount-mReportStreamcount);
				}
				mReportStreamcount = mPlaybackService.mStreamCount;
				if (MaxFps < (mPlaybackService.mFrameCount-mReportAvFps)) {
					MaxFps = mPlaybackService.mFrameCount-mReportAvFps;
				}
				if (mReportAvFps>0) {
					AvFps = AvFps+(mPlaybackService.mFrameCount-mReportAvFps);
				}
				mReportAvFps = mPlaybackService.mFrameCount;
				mHandler.sendEmptyMessageDelayed(REPORT_DATA,2000);
				break;
			default:
				break;
			}
		}
	};




	/**
	 * surfaceCreated publishes the surface only after a destroy (mHasMirror false): to happyPlayer
	 * through func15 when isaw, and to the service's mS along with the screen size and the three
	 * ready flags.
	 */
	private SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			LeLog.d(TAG, "SurfaceHolder Created");
			holder.setKeepScreenOn(true);
			if (!mHasMirror) {
				mPlaybackService.mW = screenWidth;
				mPlaybackService.mH = screenHeight;
				if (isaw) {
					mHasMirror = true;
					happyPlayer.func15(holder.getSurface());
					mPlaybackService.mSurface = holder.getSurface();
				} else {
					mHasMirror = true;
				}
				mPlaybackService.mS = holder.getSurface();
				mPlaybackService.mIsMirrorSurfaceReseted = true;
				mPlaybackService.mIsMirrorSurfaceInited = true;
				mPlaybackService.mResetedSurface = true;
			}

		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
			LeLog.i(TAG, "mw=" + surfaceWidth + "mh=" + surfaceHeight);
			LeLog.i(TAG, "SurfaceHolder Size Changed to " + width + "x" + height);
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder arg0) {
			LeLog.d(TAG, "SurfaceHolder Destroyed");
			// Clears mHasMirror so the next surfaceCreated publishes the new surface, and clears
			// the service's ready flags and mS.
			mHasMirror = false;
			mPlaybackService.mIsMirrorSurfaceInited = false;
			mPlaybackService.mResetedSurface = false;
			mPlaybackService.mIsMirrorSurfaceReseted = false;
			mPlaybackService.mS = null;
		}
	};

	/**
	 * Runs getnetUrl off the main thread and keeps the text between the first and second
	 * occurrence of http, then puts http back in front, so a reply a http b gives http b. It then
	 * broadcasts the game video start request with start time 0 and finishes this activity through
	 * CLOSEACTIVITY on the main thread.
	 */
	Thread mthread = new Thread(new Runnable() {

		@Override
		public void run() {
			String request = getnetUrl();
			String[] mReplyString = request.split("http");
			mPlaybackService.mplayUrl = "http"+mReplyString[1];    
  			mPlaybackService.mplayUrlStartTime = "0"  ;

			getApplicationContext()
				.sendBroadcast(
					new Intent(
						"com.hpplay.happyplay.aw.START_VIDEOPLAYACTIVITY_FOR_GAME"));
		  	mHandler.sendEmptyMessageDelayed(CLOSEACTIVITY, 0);
		}
	});

	@Override
	public void onSurfaceTextureAvailable(
		SurfaceTexture surfaceTexture, int width, int height) {
		// Sizes the view to the reported texture size, wraps the SurfaceTexture in a Surface and
		// publishes it as surfaceCreated does; the three ready flags are set even when mHasMirror
		// was already true.
		texture1.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
		LeLog.d(TAG, "onSurfaceTextureAvailable Created");
		if (!mHasMirror) {
			Surface surface = new Surface(surfaceTexture);
			if (isaw) {
				mHasMirror = true;
				happyPlayer.func15(surface);
				mPlaybackService.mSurface = surface;
			} else {
				mHasMirror = true;
			}
			mPlaybackService.mW = screenWidth;
			mPlaybackService.mH = screenHeight;
			mPlaybackService.mS = surface;
		}
		mPlaybackService.mIsMirrorSurfaceReseted = true;
		mPlaybackService.mIsMirrorSurfaceInited = true;
		mPlaybackService.mResetedSurface = true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(
		SurfaceTexture surface, int width, int height) {
		LeLog.d(TAG, "onSurfaceTextureSizeChanged " + width + "," + height);
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		LeLog.d(TAG, "onSurfaceTextureDestroyed Destroyed");
		if (mHasMirror) {
			if (isaw) {
				mHasMirror = false;
				happyPlayer.func15(null);
				mPlaybackService.mSurface = null;
				texture1 = null;
			} else {
				mHasMirror = false;
			}
			mPlaybackService.mS = null;
		}
		mPlaybackService.mIsMirrorSurfaceReseted = false;
		mPlaybackService.mIsMirrorSurfaceInited = false;
		mPlaybackService.mResetedSurface = false;
		// Returning true lets the TextureView release the SurfaceTexture itself after this
		// callback.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) { }

	/**
	 * Channel names compared case-insensitively with the InstallChannel meta-data value.
	 */
	private String inschltcl = "tcl";
	private String inschlhualu = "hualu";

	private String inschlchanghong = "changhong";
	private String AppChl="";
	/**
	 * Overwritten from WhiteList in onCreate; it gates the notice, the option cover, the settings
	 * button and the Netcheck key path.
	 */
	private boolean MirrorSwitchOpen = true;

	/**
	 * REPORT_DATA sampling state: maxima and sums of the growth per 2-second sample, their
	 * baselines and the sample count; onResume resets them and onPause turns them into averages.
	 */
	private int MaxStreamcount = 0;
	private int AvStreamcount = 0;
	private int mReportStreamcount = 0;
	private int MaxFps = 0;
	private int AvFps = 0;
	private int mReportAvFps = 0;
	private int ReportCounts = 0;

	/**
	 * Exiting takes two presses within 2000 ms, except when the channel matches inschlchanghong,
	 * where one press exits. For example, presses at 0 and 1500 ms exit, while a second press at
	 * 2500 ms only shows the toast again.
	 */
	@Override
	public void onBackPressed() {
		if (!mStop) {
			LeLog.d(TAG, "onBackPressed");
			mInstallChannel = this.getMetaDataValue("InstallChannel", "sdk");
			LeLog.d(TAG, "mInstallChannel=" + mInstallChannel + ", BuildConfig.mVOC=huashu");
			if ((mInstallChannel.equalsIgnoreCase(inschlchanghong) || "huashu".equalsIgnoreCase(inschlchanghong))) {
				LeLog.d(TAG, "changhong onBackPressed");
			} else {
				if ((System.currentTimeMillis() - mCurrentClickTime) > 2000) {
					String country=Locale.getDefault().getCountry();
					Toast toast;
					if (country.equals("CN")) {
						toast = LeboToast.makeText(getApplicationContext(), "快速按两次返回键将退出!", Toast.LENGTH_LONG);
					}else if (country.equals("TW")) {
						toast = LeboToast.makeText(getApplicationContext(), "快速按兩次返回鍵將退出!", Toast.LENGTH_LONG);
					} else {
						toast = LeboToast.makeText(getApplicationContext(), "Press the two time to return key to exit!", Toast.LENGTH_LONG);
					}
					toast.setGravity(Gravity.BOTTOM, 0, 0);
					toast.show();	
					mCurrentClickTime = System.currentTimeMillis();
					return;
				}
			}
			{	
				// The same stop flag sequence as the default onDestroy branch: flags are cleared
				// when the service has no session and set when it has one.
				if (!mPlaybackService.mHasMirrorService) {
					if (mPlaybackService.mMirrorVideoStop) {
						mPlaybackService.mMirrorVideoStop = false;
					}
					if (mPlaybackService.mMirrorAudioStop) {
						mPlaybackService.mMirrorAudioStop = false;
					}
				}
				if (mPlaybackService.mHasMirrorService) {
					if (!mPlaybackService.mMirrorVideoStop) {
						mPlaybackService.mMirrorVideoStop = true;
						mPlaybackService.mMirrorAudioStop = true;
					} 
				}
				mStop = true;
				hisensestop = true;
				finish();
			}
		}
	}

	/**
	 * Broadcasts only when the channel matches inschltcl.
	 */
	public void sendCreateSurfaceViewMsgNoDelay() {
		if (this.getMetaDataValue("InstallChannel","sdk").equalsIgnoreCase(inschltcl) || "huashu".contains(inschltcl)) {
			LeLog.d(TAG, "send com.hpplay.happyplay.aw.createsurfaceview");
			Intent intent = new Intent("com.hpplay.happyplay.aw.createsurfaceview");
			sendBroadcast(intent);
		}
	}

	public void sendDestroySurfaceViewMsg() {
		Intent intent = new Intent("com.hpplay.happyplay.aw.destorysurfaceview");
		sendBroadcast(intent);
		LeLog.d(TAG, "send com.hpplay.happyplay.aw.destorysurfaceview");
	}

	/**
	 * The one-argument lookup already returns allcast when the key is absent.
	 */
	private String getMetaDataValue(String name, String def) {
		String value = getMetaDataValue(name); 
		return (value == null) ? def : value; 
	} 

	/**
	 * Reads a value from the application's manifest meta-data; a missing bundle, a missing key or
	 * a failed lookup all give allcast, and non-string values are converted with toString.
	 */
	private String getMetaDataValue(String name) { 
		Object value = null; 
		PackageManager packageManager = getPackageManager(); 
		ApplicationInfo applicationInfo; 
		try { 
			applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA); 
			if (applicationInfo != null && applicationInfo.metaData != null) { 
				value = applicationInfo.metaData.get(name);
			}
		} catch (PackageManager.NameNotFoundException e) { 
			LeLog.w(TAG, e);
			return "allcast";
		}
		return (value == null) ? "allcast" : value.toString();
		} 







		/**
		 * Tip types passed to showTip: 1 selects the network tip bar, 2 the settings button.
		 */
		private final int TIP_VIEW_NET = 1;
		private final int TIP_VIEW_SET = 2;

		/**
		 * Base64-decodes with DEFAULT flags and decodes the bytes as an image; any exception, or
		 * bytes BitmapFactory cannot read, gives null.
		 */
		public Bitmap stringtoBitmap(String string) {
			Bitmap bitmap = null;
			try {

				byte[] bitmapArray;
				bitmapArray = Base64.decode(string, Base64.DEFAULT);
				bitmap =
					BitmapFactory.decodeByteArray(bitmapArray, 0,
 						bitmapArray.length);
			} catch (Exception e) {
				LeLog.w(TAG, e);
			}
			return bitmap;
		}

		/**
		 * Re-encodes as PNG; PNG is lossless, so the quality argument has no effect.
		 */
		private byte[] Bitmap2Bytes(Bitmap bm) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.PNG, 100, baos);

			return baos.toByteArray();
		}

		/**
		 * True for any zh language whatever the country, so zh-TW matches as well as zh-CN.
		 */
		public boolean getLanguageEnv() {

			Locale l = Locale.getDefault();
			String language = l.getLanguage();
			l.getCountry().toLowerCase();
			return "zh".equals(language);
		}

		/**
		 * Blocking GET with a 5000 ms connect timeout, so it must run off the main thread, as
		 * mthread does. Only a 200 reply whose final URL equals the request is read; any other
		 * reply, or an exception, gives an empty string.
		 */
		public String getnetUrl() {
			String result = "";
			byte[] data = new byte[1024*1024];
			try {
				String request;
				if ("release".equals("debuge")) {
					request = SDKUrl.at("http://api.castservice.example:8088/?c=tv&a=tv_network&type=1");
				} else {
					request = SDKUrl.at("http://api.castservice.example/?c=tv&a=tv_network&type=1");
				}
				URL realURL = new URL(request);
				HttpURLConnection autoJoinConnection = (HttpURLConnection)realURL.openConnection();
				autoJoinConnection.setRequestMethod("GET");
				autoJoinConnection.setConnectTimeout(5000);
				autoJoinConnection.connect();
				int code = autoJoinConnection.getResponseCode();			
				if (code == 200 && autoJoinConnection.getURL().toString().equals(request)) {
					int offset = 0;
					autoJoinConnection.getContentLength();
					InputStream in = autoJoinConnection.getInputStream();
					byte[] btmp = new byte[4096];
					int nRead = 0;																							
					// Reads 4 KiB chunks into a 1 MiB buffer and stops at end of stream or when
					// the buffer is full, so longer replies are cut at 1 MiB; the bytes become
					// text in the platform default charset and are trimmed on return.
					while (offset < data.length
							&& (nRead = in.read(btmp, 0, Math.min(btmp.length, data.length - offset))) > 0) {
						System.arraycopy(btmp, 0, data, offset, nRead);
						offset += nRead;
					}
					byte[] newdata = new byte[offset];
					System.arraycopy(data, 0, newdata, 0, offset);
					result = new String(newdata);
		            in.close();
				} else {
					result = "";
				}
			} catch (MalformedURLException e) {
				LeLog.w(TAG, e);
			} catch (IOException e) {
				LeLog.w(TAG, e);
			}
			return result.trim();
		}
		/**
		 * A showing new-user controller gets the key first and consumes it if it handles it; a
		 * showing black-user controller consumes every key. Otherwise center or enter, on any
		 * action except ACTION_UP, acts on the visible overlay.
		 */
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			LeLog.i(TAG, "dispatchKeyEvent");
			if (mNewUserController != null && mNewUserController.isShowing()) {
                if (mNewUserController.handleKeyEvent(event)) {
                	return true;
                }
				LeLog.i(TAG, "dispatchKeyEvent mNewUserController");
            }else if (mBlackUserController != null && mBlackUserController.isShowing()) {
            	if (mBlackUserController.isShowing()) {
                	return true;
                }
				LeLog.i(TAG, "dispatchKeyEvent  mBlackUserController");
			}else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				if(event.getAction() != KeyEvent.ACTION_UP){
					// With the tip bar visible, wifiState chooses the small window; state 2 or 3
					// also copies the service's outfps and Pretime into its tmp fields.
					if (downRelativeLayout!=null && downRelativeLayout.getVisibility()==View.VISIBLE) {
						if(wifiState == 1){
							MyWindowManager1.createSmallWindow5(getApplicationContext());
						} else if(wifiState == 2|| wifiState == 3) {
							MyWindowManager1.createSmallWindow6(getApplicationContext());
							mPlaybackService.tmpoutfps = mPlaybackService.outfps;
							mPlaybackService.tmpPretime = mPlaybackService.Pretime;
							hisensestop = true;
						}
					} else if (playbackService.getInstance().isMirrorSettingOpen && MirrorSwitchOpen) {
						Intent intentnetwork = new Intent(this,Netcheck.class);
						intentnetwork.putExtra("type", 2);
	                    intentnetwork.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intentnetwork);
						mPlaybackService.tmpoutfps = mPlaybackService.outfps;
						mPlaybackService.tmpPretime = mPlaybackService.Pretime;
                        hisensestop = true;
						finish();
					}
				}
			}
			return super.dispatchKeyEvent(event);
		}

		/**
		 * Type 1 shows the tip bar and hides the settings button, and type 2 does the reverse; the
		 * button changes only when isMirrorSettingOpen and MirrorSwitchOpen hold, and any other
		 * type hides whichever views it may change.
		 */
		private void showTip(int tipVieTyle){
			if (downRelativeLayout!=null) {
				downRelativeLayout.setVisibility(tipVieTyle == TIP_VIEW_NET ? View.VISIBLE : View.INVISIBLE);

			}
			LeLog.i(TAG, "isMirrorSettingOpen = " + playbackService.getInstance().isMirrorSettingOpen);
			if (setViewGroup!=null && playbackService.getInstance().isMirrorSettingOpen && MirrorSwitchOpen) {
				setViewGroup.setVisibility(tipVieTyle == TIP_VIEW_SET ? View.VISIBLE : View.INVISIBLE);
			}
		}

		/**
		 * Scales a size given for a 1080-line display to the current display height: 15 becomes 10
		 * at 720 and 30 at 2160; a height of 0 or less returns base unchanged.
		 */
		private int relativeHight(int base) {
			int realHight = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();

			if (realHight > 0) {
				return (int) (realHight * base / 1080f);
			}

			return base;
		}

	}
