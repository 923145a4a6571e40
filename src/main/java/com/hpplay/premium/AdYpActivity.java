/*
 * Shows one ad, video or image, full screen, then reports the outcome and closes. onCreate builds
 * the view stack and starts a background thread that asks VAdSDK for an ad; the slot comes from
 * the "adposition" extra and the device details from the "type" extra. The thread posts the first
 * creative to MyHandler on the main looper, which routes video to showVideo (MediaPlayer), images
 * to showPicAd (Picasso), and failures to message 9. Both paths run one-second countdowns through
 * the same handler and report via VAdSDK and MyDataReported. They then notify either the static
 * adyPcallback (start slot) or the service's adcaller (video-play slot) and finish. Back, HOME,
 * stop broadcasts and onStop tear everything down through releaseself or the same steps.
 */
package com.hpplay.premium;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hpplay.common.utils.LeLog;
import com.hpplay.happyplay.playbackService;
import com.hpplay.lelink.MyDataReported;
import com.hpplay.media.lebosample.VideoPlayerIJK;
import com.hpplay.util.UIUtils;
import com.hpplay.util.Util;
import com.hpplay.view.LeboToast;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.belsalio.sdk.core.VAdSDK;
import com.belsalio.sdk.core.bean.AdCreative;
import com.belsalio.sdk.core.bean.AdInfo;
import com.belsalio.sdk.core.bean.AdMediaFile;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 播放视频或图片广告的页面
 */
public class AdYpActivity extends Activity
{
    /**
     * 广告位启动
     */
    public static final String APP_START = "APPSTART";
    /**
     * 打印信息
     */
    private static final String TAG = "AdYpActivity";
    /**
     * 显示背景框消息
     */
    private static final int BUNNAL_SHOW = 101;
    /**
     * 背景框过期后结束
     */
    private static final int BUNNAL_SHOW_END = 102;
    /**
     * 背景框倒计时
     */
    private static final int UPDATE_BUNNALTIMER = 103;
    /**
     * 视频播放倒计时
     */
    private static final int UPDATE_VIDEOTIMER = 104;
    /**
     * Posted 3 s after the video data source is set; if onPrepared has not cleared
     * mediaPlayerTimeOut by then, the ad is abandoned.
     */
    private static final int MEDIA_TIMEOUT = 105;
    /**
     * Static listener for the start slot, set from outside this class. Every path that notifies it
     * also nulls it, so at most one of onAdEnd, onLoadError or onAdBackpress reaches it per
     * assignment.
     */
    public static ADYPcallback adyPcallback = null;
    /**
     * Points at the running page from onCreate until onStop clears it.
     */
    public static Context YPcontext = null;
    /**
     * True from onCreate until onDestroy, so other code can test whether this page exists.
     */
    public static boolean isYPADPlaying = false;
    private ImageView mImageView;
    private TextView Logo;
    private TextView ShowAD;
    /**
     * Raw "adposition" extra. APP_START versus "VIDEOPLAY" chooses both the slot id sent to the
     * SDK and which listener hears the result.
     */
    private String AdPosition="";
    private MediaPlayer mMediaPlayer = null;
    /**
     * Listener from playbackService.adobject, captured in initdata. It is mainly notified for the
     * VIDEOPLAY slot and is usually nulled after a notification so it fires once.
     */
    private ADcallback adcaller = null;
    LayoutManager mLayoutMgr = null;
    SurfaceView mSurfaceView = null;
    private long lastBackTime = 0;
    /**
     * Set by releaseself and when the video countdown reaches zero; once true, UPDATE_VIDEOTIMER
     * stops refreshing the badge.
     */
    private boolean isADEnd = false;
    /**
     * Background thread running the blocking VAdSDK.getAd call; interrupted and dropped on
     * teardown.
     */
    private Thread adThread = null;
    /**
     * Set in initdata to the external storage root when mounted, otherwise to a download folder
     * under the app's data directory.
     */
    private String bufferPath = "";
    /**
     * Value of the "type" extra. DLNA, AIRPLAY and LELINK choose which device fields go to the
     * SDK, and the value is passed to every AdEvent report.
     */
    private String TouPingType = "";
    private SharedPreferences prefMgr;
    private boolean yphdswitch = false;
    private playbackService mplaybackservice;
    private MyHandler mHandler;
    /**
     * Counts buffering start and end events during video play. It is sent with the end report and
     * reset to 0 on prepare and completion.
     */
    int pauseCount = 0;
    private byte[] picByte;
    /**
     * Seconds shown on the image badge. It starts at 5 and counts to 0 regardless of the creative
     * length, which alone decides when the image closes.
     */
    private int bunnalTime = 5;
    /**
     * Remaining video seconds, recomputed each tick from duration minus position.
     */
    private int videoTime =0;
    /**
     * Written by the ad thread and read on the main thread for reports. It stays null when no ad
     * was returned, and every report path checks for that.
     */
    private AdInfo mCurrentAdInfo;
    /**
     * Holds the Picasso Target strongly; Picasso keeps only a weak reference to targets, so
     * without this field the callback could be collected before the image arrives.
     */
    private Target mPicTarget;
    /**
     * Receiver 注册标志符
     */
    private boolean mIsRegister = false;
    /**
     * 广播
     */
    private IntentFilter mFilter = null;
    /**
     * 接收退出的广播
     */
    private AdYpReceiver sReceiver = new AdYpReceiver();
    /**
     * Second copy of the service's adobject, taken in SetADlinsten. Only the stop-broadcast path
     * uses it, and it is never nulled.
     */
    private ADcallback AddCaller = null;
    /**
     * True from just before the 3 s timeout is armed until onPrepared runs; MEDIA_TIMEOUT acts
     * only while it is still true.
     */
    private boolean mediaPlayerTimeOut=false;

    /**
     * Outcome marker for the start slot: onStart sets 1 (nothing reported yet), a load error sets
     * 2, onAdEnd sets 3. onStop sends onAdBackpress only while it is still 1.
     */
    private int appstartstation = 1;

    /**
     * Hands the URL to VideoPlayerIJK, marked as an ad starting at 0, then closes this page.
     * FLAG_ACTIVITY_NEW_TASK is required because the start goes through the application context
     * rather than this activity.
     */
    private void loadAD(String url) {
        Intent launcherIntent = new Intent(getApplicationContext(), VideoPlayerIJK.class);
        launcherIntent.putExtra("playurl", url);
        launcherIntent.putExtra("starttime","0");
        launcherIntent.putExtra("mtype", "game1");
        launcherIntent.putExtra("TYPE", "AD");
        launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(launcherIntent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The handler must exist before initdata, because initdata starts the thread that posts
        // results to it.
        super.onCreate(savedInstanceState);
        LeLog.i(TAG, "AdYpActivity onCreate");
        // Raised here and lowered only in onDestroy.
        isYPADPlaying = true;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        YPcontext = AdYpActivity.this;
        // Bound to the main looper, so results from the ad thread run on the UI thread, where
        // views and MediaPlayer callbacks also live.
        mHandler = new MyHandler(this, Looper.getMainLooper());
        SetADlinsten();
        initView();
        initdata();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LeLog.i(TAG,"onStart !");
        // Each start re-arms the back-press report in onStop until an outcome is recorded.
        appstartstation = 1;

    }

    @Override
    protected void onResume() {
        super.onResume();
        LeLog.i(TAG,"onResume !");
    }

    /**
     * Builds the layout in code. Z-order follows add order: the video surface is at the bottom,
     * the image sits over it, then the loading text, then the ad badge on top.
     */
    private void initView() {
        FrameLayout mRootView = new FrameLayout(this);
        mRootView.setBackgroundColor(Color.BLACK);
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        setContentView(mRootView);

        mSurfaceView = new SurfaceView(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        mRootView.addView(mSurfaceView, lp);

        mImageView = new ImageView(this);
        // Stretches the image to fill the screen without keeping its aspect ratio.
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mRootView.addView(mImageView, vp);

        Logo = new TextView(this);
        Logo.setTextColor(Color.WHITE);
        Logo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // Read here only to pick the loading text; initdata reads the same extra again.
        AdPosition = getIntent().getStringExtra("adposition");
        if(AdPosition != null && AdPosition.equals(APP_START)){
            // Any locale whose language code ends in "zh" gets Chinese text; all others get
            // English.
            if (getResources().getConfiguration().locale.getLanguage().endsWith("zh")) {
                Logo.setText("正在启动...");
            } else {
                Logo.setText("APP starting...");
            }
        }else {
            if (getResources().getConfiguration().locale.getLanguage().endsWith("zh")) {
                Logo.setText("正在投屏...");
            } else {
                Logo.setText("Throwing screen...");
            }
        }
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.CENTER;
        mRootView.addView(Logo, fl);

        ShowAD = new TextView(this);
        ShowAD.setTextColor(Color.WHITE);
        ShowAD.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        if (getResources().getConfiguration().locale.getLanguage().endsWith("zh")) {
            ShowAD.setText("广告");
        }else{
            ShowAD.setText("AD");
        }
        ShowAD.setPadding(40,10,40,10);
        ShowAD.setGravity(Gravity.CENTER);
        // Rounded grey badge from getBgDrawable. It stays hidden until a video is prepared or an
        // image is shown.
        ShowAD.setBackgroundDrawable(getBgDrawable());
        ShowAD.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams ta = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ta.rightMargin = UIUtils.getRelativeWidth(20);
        ta.topMargin = UIUtils.getRelativeWidth(20);
        ta.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ta.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // These are the params actually used for the badge: top-right corner, inset by the scaled
        // margins.
        FrameLayout.LayoutParams tb = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        tb.rightMargin = UIUtils.getRelativeWidth(20);
        tb.topMargin = UIUtils.getRelativeWidth(20);
        tb.gravity = Gravity.RIGHT|Gravity.TOP;
        mRootView.addView(ShowAD, tb);
    }

    private void initdata(){
        mplaybackservice = playbackService.getInstance();
        // Captured before the ad request, so the video-play listener in force at creation is the
        // one notified.
        adcaller = mplaybackservice.adobject;

        bunnalTime = 5;
        TouPingType = getIntent().getStringExtra("type");
        // Read from the intent with a default of false; adHdToPhone forwards it.
        yphdswitch = getIntent().getBooleanExtra("yphdswitch",false);

        String adposIdText = null;
        String tvMac = null;
        String pMac = null;
        Map<String, String> extInfo = new HashMap<>();
        prefMgr = PreferenceManager.getDefaultSharedPreferences(this);
        // bufferPath depends on whether external storage is mounted right now.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            bufferPath = Environment.getExternalStorageDirectory().getPath();
        } else {
            bufferPath = Environment.getDataDirectory().getAbsolutePath() + "/data/" + getPackageName() + "/download";
        }

        // The values here are the literal string "null", not Java null. Only LELINK sends real
        // phone details, AIRPLAY sends just a build number and a MAC, and pMac is real only for
        // LELINK.
        if (TouPingType != null && TouPingType.equals("DLNA")) {
            extInfo.put("density", "null");
            extInfo.put("resolution", "null");
            extInfo.put("size", "null");
            extInfo.put("build", "null");
            extInfo.put("api", "null");
            extInfo.put("linux", "null");
            extInfo.put("device", "null");
            extInfo.put("product", "null");
            extInfo.put("bord", "null");
            extInfo.put("mac", "null");
            extInfo.put("ip", "null");
            pMac = "null";

        } else if (TouPingType != null && TouPingType.equals("AIRPLAY")) {
            extInfo.put("density", "null");
            extInfo.put("resolution", "null");
            extInfo.put("size", "null");
            extInfo.put("build", String.valueOf(mplaybackservice.source_version));
            extInfo.put("api", "null");
            extInfo.put("linux", "null");
            extInfo.put("device", "null");
            extInfo.put("product", "null");
            extInfo.put("bord", "null");
            extInfo.put("mac", mplaybackservice.iphoneMac);
            extInfo.put("ip", "null");
            pMac = "null";

        } else if (TouPingType != null && TouPingType.equals("LELINK")) {
            extInfo.put("density", mplaybackservice.mobileDensity);
            extInfo.put("resolution", mplaybackservice.mobileResolution);
            extInfo.put("size", mplaybackservice.mobileSize);
            extInfo.put("build", mplaybackservice.mobileBuild);
            extInfo.put("api", mplaybackservice.mobileApi);
            extInfo.put("linux", mplaybackservice.mobileLinux);
            extInfo.put("device", mplaybackservice.mobileDevice);
            extInfo.put("product", mplaybackservice.mobileProduct);
            extInfo.put("bord", mplaybackservice.mobileBord);
            extInfo.put("mac", mplaybackservice.mobileMac);
            extInfo.put("ip", mplaybackservice.mobileIp);
            pMac = mplaybackservice.mobileMac;

        } else {
            extInfo.put("density", "null");
            extInfo.put("resolution", "null");
            extInfo.put("size", "null");
            extInfo.put("build", "null");
            extInfo.put("api", "null");
            extInfo.put("linux", "null");
            extInfo.put("device", "null");
            extInfo.put("product", "null");
            extInfo.put("bord", "null");
            extInfo.put("mac", "null");
            extInfo.put("ip", "null");
            pMac = "null";
        }


        // The start slot and any missing or unknown position share one slot id; only "VIDEOPLAY"
        // uses the other.
        AdPosition = getIntent().getStringExtra("adposition");
        if(AdPosition != null && AdPosition.equals(APP_START)){
            //启动广告位
            adposIdText = "11101010";
        }else if (AdPosition != null && AdPosition.equals("VIDEOPLAY")){
            //视频播放前广告位
            adposIdText = "15101010";
        } else {
            //当获取不到数据时使用默认广告
            adposIdText = "11101010";
        }

        //渠道号
        String apkId = getIntent().getStringExtra("sumchannl");

        // Falls back to a fixed marker string when the TV MAC can't be read, so the request never
        // carries null.
        tvMac = Util.getMacGocolon();
        if (tvMac == null) {
            tvMac = "tvmacisnull";
        }
        LeLog.i(TAG, "adposId =" + adposIdText + " apkId =" + apkId + " tvMac =" + tvMac + " pMac =" + pMac);
        // Copies into final locals so the anonymous thread can capture them.
        final String adposId = adposIdText;
        final String tvMacCode = tvMac;
        final String pMacCode = pMac;
        adThread = new Thread(){
            @Override
            public void run() {
                // Blocking network request, which is why it runs off the main thread; it may
                // return null, which leads to message 9.
                AdInfo adInfo= VAdSDK.getInstance().getAd(adposId,apkId,tvMacCode,pMacCode,extInfo);
                mCurrentAdInfo = adInfo;
                // Reads the field into a local because onStop and releaseself null it; once torn
                // down, the thread posts nothing.
                final MyHandler mHandler = AdYpActivity.this.mHandler;
                if (mHandler == null) return;
                if (adInfo != null){
                    //获取广告素材信息
                    List<AdCreative> adCreativeList=adInfo.getAdCreatives();
                    if (adCreativeList!=null&&adCreativeList.size()>0){
                        // Only the first creative is ever used.
                        AdCreative adCreative =adCreativeList.get(0);
                        LeLog.i(TAG,"adCreative.getType() ="+adCreative.getType()+" and hasInteractiveAd()="+adCreative.hasInteractiveAd());
                        // Creative type "1" is video (what 1), "2" is image (what 2) and "3" is
                        // HTML (what 3); the type is compared as a string.
                        if("1".equals(adCreative.getType())){
                            //视频广告素材
                            mHandler.sendMessage(mHandler.obtainMessage(1,adCreative));
                        }else if("2".equals(adCreative.getType())){
                            //图片广告素材
                            mHandler.sendMessage(mHandler.obtainMessage(2,adCreative));
                        }else if ("3".equals(adCreative.getType())) {
                            //HTML广告素材
                            mHandler.sendMessage(mHandler.obtainMessage(3, adCreative));
                        }else{
                            // Unknown types, an empty creative list and a null AdInfo all end at
                            // message 9, the load-failure path.
                            mHandler.sendEmptyMessage(9);
                        }
                    }
                    else{
                        mHandler.sendEmptyMessage(9);
                    }
                }else{
                    mHandler.sendEmptyMessage(9);
                }
            }
        };
        // Receivers are registered only after the thread starts, so a stop broadcast can arrive
        // while the request is still pending.
        adThread.start();
        registerReceivers();

    }

    /**
     * The player is created once and bound to the surface; setDataSource may throw IOException,
     * which the handler's case 1 turns into message 9.
     */
    private void showVideo(final AdCreative adCreative,String videoUrl) throws IOException {
        if (mMediaPlayer == null) {
            LeLog.i(TAG,"creat mediaplayer !");
            mMediaPlayer = new MediaPlayer();
            // The display is set before preparing so decoded frames draw onto the full-screen
            // surface.
            mMediaPlayer.setDisplay(mSurfaceView.getHolder());
        }

        //播放广告视频
        mMediaPlayer.setDataSource(videoUrl);
        LeLog.i(TAG,"videoUrl ="+videoUrl);
        // Example: if prepare finishes at 2 s, the flag is false when MEDIA_TIMEOUT fires at 3 s,
        // so nothing happens. If prepare has not finished by 3 s, the ad is dropped.
        mediaPlayerTimeOut=true;
        mHandler.sendEmptyMessageDelayed(MEDIA_TIMEOUT,3000);
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                LeLog.i(TAG, "mediaPlayer OnPrepared !!");
                mediaPlayerTimeOut=false;
                // Playback starts, the loading text is hidden and the badge shown.
                mMediaPlayer.start();
                Logo.setVisibility(View.INVISIBLE);
                ShowAD.setVisibility(View.VISIBLE);
                // The creative length must be a decimal integer string in seconds, or parseInt
                // throws. The first badge shows this declared length; later ticks show the
                // player's remaining time.
                int wholeTime = Integer.parseInt(adCreative.getLength());
                LeLog.i(TAG,"length = "+wholeTime);
                ShowAD.setText("广告"+" | "+wholeTime);
                // The first countdown tick comes one second after start.
                mHandler.sendEmptyMessageDelayed(UPDATE_VIDEOTIMER, 1000);
                //广告播放进度监播对象
                report(adCreative.getId(), "0", 0);
                pauseCount = 0;
            }
        });
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Both the start and the end of buffering increment the count, so one stall adds
                // 2.
                if(what== MediaPlayer.MEDIA_INFO_BUFFERING_START ||what== MediaPlayer.MEDIA_INFO_BUFFERING_END){
                    pauseCount++;
                }
                // Returning false leaves the info event unconsumed.
                return false;
            }
        });
        // 为MediaPlayer设置播放结束事件监听器
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.reset();
                mp.release();
                LeLog.i(TAG,"ad video end");
                // Loops until no tick is queued, so no countdown runs after completion.
                while (mHandler.hasMessages(UPDATE_VIDEOTIMER)) {
                    mHandler.removeMessages(UPDATE_VIDEOTIMER);
                }
                // Each listener is notified then nulled. appstartstation 3 stops onStop from also
                // sending a back press.
                if (adcaller != null){
                    adcaller.onVideoEnd();
                    adcaller = null;
                }
                if (adyPcallback != null){
                    LeLog.i(TAG,"ONADEND !");
                    adyPcallback.onAdEnd();
                    adyPcallback = null;
                    appstartstation = 3;
                }
                //广告播放进度监播对象
                report(adCreative.getId(), "1", pauseCount);
                pauseCount = 0;
                int wholeTime = Integer.parseInt(adCreative.getLength());
                // The full length is passed as the watched position, since play reached the end.
                MyDataReported.getInstance().AdEvent(AdYpActivity.this, adCreative.getId(), 1, wholeTime,1, TouPingType,getIntent().getStringExtra("playurl"),1,wholeTime,"yp");
                AdYpActivity.this.finish();
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Reports with result 4 and position 0, then releases and nulls the player so
                // later ticks see no player.
                MyDataReported.getInstance().AdEvent(AdYpActivity.this, adCreative.getId(), 1, Integer.parseInt(adCreative.getLength()),1, TouPingType,getIntent().getStringExtra("playurl"),4,0,"yp");
                mMediaPlayer.release();
                mMediaPlayer = null;
                if (adcaller != null){
                    adcaller.onLoadError();
                }
                AdYpActivity.this.finish();
                return false;
            }
        });
        // All listeners are attached before preparing, so onPrepared or onError can't fire
        // unobserved.
        mMediaPlayer.prepareAsync();
    }

    /**
     * 显示图片
     */
    private void showPicAd(final AdCreative adCreative, String picUrl){
        // Loads asynchronously; the result arrives in the Target stored in mPicTarget.
        Picasso.with(this).load(picUrl).into(mPicTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // A load that finishes after teardown (handler nulled) is ignored.
                if (mHandler == null) return;
                mImageView.setImageBitmap(bitmap);
                // The show time is the creative length in seconds. Example: length "15" queues
                // BUNNAL_SHOW_END 15000 ms later while the badge counts 5 down to 0.
                final int time = Integer.parseInt(adCreative.getLength());
                final int currentPosition = Integer.parseInt(adCreative.getStartTime());
                // A null bitmap is treated as a load failure via message 9.
                if (bitmap != null){
                    mHandler.sendMessage(mHandler.obtainMessage(BUNNAL_SHOW,bitmap));
                    mHandler.sendEmptyMessageDelayed(BUNNAL_SHOW_END,time*1000);
                }else {
                    mHandler.sendEmptyMessage(9);
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                LeLog.i(TAG,"youpengAD pic onBitmapFailed");
                // Failure notifies only the listener that matches the slot; a start-slot failure
                // also sets appstartstation to 2.
                if(AdPosition !=null && AdPosition.equals(APP_START) && adyPcallback != null){
                    adyPcallback.onLoadError();
                    adyPcallback = null;
                    appstartstation = 2;
                }
                if (AdPosition != null && AdPosition.equals("VIDEOPLAY") && adcaller !=null){
                    adcaller.onLoadError();
                    adcaller = null;
                }
                AdYpActivity.this.finish();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
    }

    /**
     * Does nothing until the ad thread has stored mCurrentAdInfo. The session and slot id come
     * from that info, and the fourth argument is always "0".
     */
    private void report(String creativeId,String creativePlaySource,int pauseCount){
        if(mCurrentAdInfo!=null){
            String session = mCurrentAdInfo.getSession(),adposId = mCurrentAdInfo.getAdposId();
            //广告播放进度监播对象
            VAdSDK.getInstance().report(session,adposId,creativeId,"0", creativePlaySource,pauseCount);
        }
    }

    @Override
    public void onBackPressed() {
        LeLog.i(TAG,"**********onBackPressed*************");
        // Super finishes the activity first; the player is stopped only if still playing.
        super.onBackPressed();
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        // adcaller is not nulled here.
        if (adcaller != null){
            adcaller.onBackpress();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LeLog.i(TAG,"onPause");
    }

    @Override
    protected void onStop() {
        // Tears down like releaseself except isADEnd, and finishes at the end, so the page never
        // resumes after leaving the foreground.
        super.onStop();
        LeLog.i(TAG,"onStop mMediaPlayer ="+mMediaPlayer);
        if (mMediaPlayer != null){
            LeLog.i(TAG,"onstop release mediaplayer");
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (adThread != null){
            adThread.interrupt();
            adThread = null;
        }
        if (mHandler != null) {
            LeLog.i(TAG,"remove hander CallbacksAndMessages");
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        unRegisterReceivers();
        LeLog.i(TAG,"appstartstation ="+appstartstation+" adyPcallback ="+adyPcallback);
        // Reports a back press to the start listener only if no end or error was recorded since
        // onStart.
        if(appstartstation == 1 && adyPcallback != null){
            adyPcallback.onAdBackpress();
            adyPcallback = null;
        }
        // Clears the static listener and context whatever happened, so a stopped page notifies no
        // one afterwards.
        adyPcallback = null;
        YPcontext = null;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LeLog.i(TAG,"onDestroy");
        // Lowered here, not in onStop, because finish in onStop still leads to onDestroy.
        isYPADPlaying = false;
    }

    /**
     * Can be called repeatedly: each resource is nulled after release, and receivers are
     * unregistered only while the flag is set. Callers finish the page themselves.
     */
    public void releaseself(){
        isADEnd = true;
        if (mMediaPlayer != null) {
            LeLog.i(TAG,"release mediaplayer");
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (adThread != null){
            adThread.interrupt();
            adThread = null;
        }
        if (mHandler != null) {
            LeLog.i(TAG,"remove hander CallbacksAndMessages");
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        unRegisterReceivers();
    }

    /**
     * Grey fill, white 2-pixel border and 15-pixel corners for the ad badge.
     */
    private GradientDrawable getBgDrawable() {
        int bgColor = Color.parseColor("#FFFFFF"); // 边线颜色用白色
        int color = Color.parseColor("#2E3135"); // 背景用灰色
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(15); // 弧度
        drawable.setStroke(2, bgColor);
        return drawable;
    }


    /**
     * Image-shown report. It reads creative 0 without a size check; its only caller is
     * BUNNAL_SHOW, which is reached only after the ad thread found a type "2" creative.
     */
    private void report(){

        if(mCurrentAdInfo!= null){
            //广告播放进度监测对象
            String session=mCurrentAdInfo.getSession(),adposId=mCurrentAdInfo.getAdposId();
            AdCreative adCreative =mCurrentAdInfo.getAdCreatives().get(0);
            String id= adCreative.getId();//广告素材id
            VAdSDK.getInstance().report(session,adposId,id,"0","0",0);
            int wholeTime = Integer.parseInt(adCreative.getLength());
            // Event code 2 with result 4 and the full length as the position.
            MyDataReported.getInstance().AdEvent(AdYpActivity.this, adCreative.getId(), 2, wholeTime, 4, TouPingType,getIntent().getStringExtra("playurl"),1,wholeTime,"yp");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys are consumed by default; only unhandled keys return false.
        boolean ret = true;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            //双击back退出
            if (System.currentTimeMillis() - lastBackTime < 2000) {
                // The start slot notifies its listener and reports; resources are released later
                // by onStop once super's back handling finishes the page.
                if(AdPosition != null && AdPosition.equals(APP_START)){
                    try {
                        if(adyPcallback != null){
                            adyPcallback.onAdBackpress();
                            adyPcallback = null;
                        }
                        if(mCurrentAdInfo != null) {
                            AdCreative adCreative = mCurrentAdInfo.getAdCreatives().get(0);
                            int currentPosition = 0;
                            if (mMediaPlayer != null) {
                                // Milliseconds are converted to whole seconds; for example 7400 ms
                                // becomes 7.
                                currentPosition = mMediaPlayer.getCurrentPosition() / 1000;
                            }
                            MyDataReported.getInstance().AdEvent(AdYpActivity.this, adCreative.getId(), 2,Integer.parseInt(adCreative.getLength()), 4, TouPingType, getIntent().getStringExtra("playurl"),1,currentPosition,"yp");
                        }

                    } catch (Exception e) {
                        LeLog.w(TAG,e);
                    }
                    ret = super.onKeyDown(keyCode, event);
                }else {
                    // releaseself runs first and nulls mMediaPlayer, so the position reported
                    // below is 0 on this path.
                    releaseself();
                    if (adcaller != null) {
                        adcaller.onBackpress();
                        adcaller = null;
                    }
                    try {
                        if (mCurrentAdInfo != null) {
                            AdCreative adCreative = mCurrentAdInfo.getAdCreatives().get(0);
                            int currentPosition = 0;
                            if (mMediaPlayer != null) {
                                currentPosition = mMediaPlayer.getCurrentPosition() / 1000;
                            }
                            MyDataReported.getInstance().AdEvent(AdYpActivity.this, adCreative.getId(), 2,Integer.parseInt(adCreative.getLength()), 4, TouPingType, getIntent().getStringExtra("playurl"),1,currentPosition,"yp");
                        }
                    } catch (Exception e) {
                        LeLog.w(TAG,e);
                    }
                    // Passing the key to super lets the activity's normal back handling run, which
                    // ends in onBackPressed.
                    ret = super.onKeyDown(keyCode, event);
                }
            } else {
                LeboToast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                lastBackTime = System.currentTimeMillis();
            }
        } else if (KeyEvent.KEYCODE_HOME == keyCode) {
            // HOME notifies both listeners, whichever is set, then releases and finishes at once.
            if (adcaller != null){
                adcaller.onBackpress();
                adcaller = null;
            }
            if(adyPcallback != null){
                adyPcallback.onAdBackpress();
                adyPcallback = null;
            }
            releaseself();
            finish();
            ret = super.onKeyDown(keyCode, event);
        } else {
            // Other keys are left to default handling.
            ret = false;
        }
        return ret;
    }

    /**
     * 处理handler的接口
     */
     class MyHandler extends Handler {
        WeakReference<AdYpActivity> mWeakReference;

        MyHandler(AdYpActivity adYpActivity, Looper mainLooper) {
            super(mainLooper);
            mWeakReference = new WeakReference<AdYpActivity>(adYpActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            AdYpActivity mAdypActivity = mWeakReference.get();
            // Skips the message if the activity has already been collected.
            if (mAdypActivity == null)
                return;

            LeLog.i(TAG,"handleMessage msg ="+msg.what);
            switch (msg.what) {
                case 1:
                    //走广告播放器播放视频素材
                    AdCreative adCreative =(AdCreative) msg.obj;
                    List<AdMediaFile> adMediaFileList= adCreative.getAdMediaFiles();
                    // Only the first media file's source is used; a missing or unusable source
                    // ends the page with a load error.
                    if(adMediaFileList!=null&&adMediaFileList.size()>0){
                        AdMediaFile adMediaFile=adMediaFileList.get(0);
                        //视频播放地址
                        String url=adMediaFile.getSource();
                        if(url!=null){
                            try {
                                // break is reached only on success; a thrown exception falls
                                // through to message 9.
                                mAdypActivity.showVideo(adCreative,url);
                                break;
                            } catch (Exception e) {
                                LeLog.w(TAG,e);
                            }
                        }
                    }
                    // Also covers a missing media list or a null source.
                    sendEmptyMessage(9);
                    break;
                case 2:
                    //显示图片广告素材
                    AdCreative adCreative2 =(AdCreative) msg.obj;
                    List<AdMediaFile> adMediaFileList2= adCreative2.getAdMediaFiles();
                    if(adMediaFileList2!=null&&adMediaFileList2.size()>0){
                        AdMediaFile adMediaFile2=adMediaFileList2.get(0);
                        String url=adMediaFile2.getSource();
                        if(url!=null){
                            // Image load failures are handled inside showPicAd's Target, not here.
                            mAdypActivity.showPicAd(adCreative2,url);
                            break;
                        }
                    }
                    sendEmptyMessage(9);
                    break;
                case BUNNAL_SHOW:
                    mAdypActivity.Logo.setVisibility(View.INVISIBLE);
                    mAdypActivity.ShowAD.setVisibility(View.VISIBLE);
                    Bitmap picBitmap =(Bitmap) msg.obj;
                    mAdypActivity.mImageView.setImageBitmap(picBitmap);
                    // The badge starts at bunnalTime, 5 by default, and ticks every second.
                    mAdypActivity.ShowAD.setText("广告"+" | "+mAdypActivity.bunnalTime);
                    sendEmptyMessageDelayed(UPDATE_BUNNALTIMER,1000);
                    // Sends the image-shown report once the image is on screen.
                    mAdypActivity.report();
                    break;
                case BUNNAL_SHOW_END:
                    // Stops the image countdown before closing.
                    while (this.hasMessages(UPDATE_BUNNALTIMER)) {
                        this.removeMessages(UPDATE_BUNNALTIMER);
                    }
                    // Each slot notifies its own listener once; the start slot also records
                    // outcome 3.
                    if(mAdypActivity.AdPosition != null && mAdypActivity.AdPosition.equals(APP_START) && adyPcallback != null){
                        LeLog.i(TAG,"ONADEND !");
                        adyPcallback.onAdEnd();
                        adyPcallback = null;
                        mAdypActivity.appstartstation = 3;
                    }
                    if (mAdypActivity.AdPosition != null && mAdypActivity.AdPosition.equals("VIDEOPLAY") && mAdypActivity.adcaller != null){
                        mAdypActivity.adcaller.onVideoEnd();
                        mAdypActivity.adcaller = null;
                    }
                    mAdypActivity.finish();
                    break;
                case UPDATE_BUNNALTIMER:
                    // Counts down to 0 and then stops rescheduling. Example: from 5 it shows 4, 3,
                    // 2, 1, 0 over five seconds.
                    if (mAdypActivity.bunnalTime > 0) {
                        mAdypActivity.bunnalTime--;
                        mAdypActivity.ShowAD.setText("广告"+" | "+mAdypActivity.bunnalTime);
                        sendEmptyMessageDelayed(UPDATE_BUNNALTIMER,1000);
                    }
                    break;
                case UPDATE_VIDEOTIMER:
                    if(mAdypActivity.mMediaPlayer != null){
                        if(mAdypActivity.mMediaPlayer.isPlaying() && !isADEnd){
                            try {
                                // Example: duration 15000 ms and position 4300 ms give 10700 /
                                // 1000 = 10 seconds; integer division truncates.
                                int during = mAdypActivity.mMediaPlayer.getDuration();
                                int curtime = mAdypActivity.mMediaPlayer.getCurrentPosition();
                                mAdypActivity.videoTime = (during-curtime)/1000;
                            } catch (Exception e) {
                                LeLog.w(TAG,e);
                                mAdypActivity.videoTime = 0;
                            }
                            // A negative result leaves the badge unchanged and schedules no more
                            // ticks.
                            if(mAdypActivity.videoTime >= 0){
                                mAdypActivity.ShowAD.setText("广告"+" | "+mAdypActivity.videoTime);
                                if (mAdypActivity.videoTime >= 1){
                                    sendEmptyMessageDelayed(UPDATE_VIDEOTIMER, 1000);
                                }else if(mAdypActivity.videoTime == 0){
                                    isADEnd = true;
                                    mAdypActivity.ShowAD.setText("广告"+" | "+0);
                                    while (this.hasMessages(UPDATE_VIDEOTIMER)) {
                                        this.removeMessages(UPDATE_VIDEOTIMER);
                                    }
                                }
                            }
                        }else{
                            // A paused, ended or released-flagged player shows 0 and stops
                            // ticking.
                            isADEnd = true;
                            mAdypActivity.ShowAD.setText("广告"+" | "+0);
                            while (this.hasMessages(UPDATE_VIDEOTIMER)) {
                                this.removeMessages(UPDATE_VIDEOTIMER);
                            }
                        }
                    }else{
                        // No player means it was released, for example by the error listener, so
                        // the page closes.
                        mAdypActivity.releaseself();
                        mAdypActivity.finish();
                    }
                    break;
                case MEDIA_TIMEOUT:
                    // Only acts if prepare still hasn't finished, so a late timeout after a
                    // successful prepare is harmless.
                    if(mAdypActivity.mediaPlayerTimeOut){
                        LeLog.i(TAG,"mediaPlayerTimeOut !");
                        if (mAdypActivity.adcaller != null){
                            mAdypActivity.adcaller.onVideoEnd();
                            mAdypActivity.adcaller = null;
                        }
                        try {
                            if(mAdypActivity.mCurrentAdInfo != null) {
                                AdCreative timeoutCreative = mAdypActivity.mCurrentAdInfo.getAdCreatives().get(0);
                                // Reports result 5 with position 0 for the timeout.
                                MyDataReported.getInstance().AdEvent(mAdypActivity, timeoutCreative.getId(), 1,Integer.parseInt(timeoutCreative.getLength()),1, mAdypActivity.TouPingType,mAdypActivity.getIntent().getStringExtra("playurl"),5, 0,"yp");
                            }
                        } catch (Exception e) {
                            LeLog.w(TAG,e);
                        }
                        mAdypActivity.releaseself();
                        mAdypActivity.finish();
                    }
                    break;
                case 9:
                    if ( "release".equals("debuge") ){
                        LeboToast.makeText(mAdypActivity, "广告无排期,无法展示", Toast.LENGTH_LONG).show();
                    }
                    // Failure notifies only the listener that matches the slot; with any other
                    // slot value the page just closes.
                    if(mAdypActivity.AdPosition != null && mAdypActivity.AdPosition.equals(APP_START) && adyPcallback != null){
                        adyPcallback.onLoadError();
                        adyPcallback = null;
                        mAdypActivity.appstartstation = 2;
                    }
                    if (mAdypActivity.AdPosition != null && mAdypActivity.AdPosition.equals("VIDEOPLAY") && mAdypActivity.adcaller !=null){
                        mAdypActivity.adcaller.onLoadError();
                        mAdypActivity.adcaller = null;
                    }
                    mAdypActivity.finish();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Called in onCreate before initdata; keeps the service's current ad listener for the stop
     * broadcasts.
     */
    public void SetADlinsten(){
        playbackService service = playbackService.getInstance();
        AddCaller = service.adobject;
    }
    /**
     * 注册广播接收器
     */
    private void registerReceivers() {
        mFilter = new IntentFilter();
        //接收到此广播时退出广告并回调外部
        mFilter.addAction(getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.STOP_BEFORE_MIRROR_START");
        mFilter.addAction(getApplicationContext().getPackageName()+"com.hpplay.happyplay.aw.STOP_YPAD");
        registerReceiver(sReceiver, mFilter);
        mIsRegister = true;
    }

    private void unRegisterReceivers() {
        // The flag is cleared first so a second call skips unregisterReceiver, which throws if the
        // receiver is not registered.
        if (mIsRegister) {
            mIsRegister = false;
            unregisterReceiver(sReceiver);
        }
    }


    /**
     * Inner class so the receiver can reach this page's listener and teardown.
     */
    public class AdYpReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            processAction(intent);
        };
    };

    private void processAction(Intent intent) {
        // Broadcasts without an action are ignored.
        if(intent.getAction() != null){
            String action = intent.getAction();
            LeLog.i(TAG,action);
            LeLog.i(TAG,"*****getPackageName="+getApplicationContext().getPackageName());
            if(action.equals(getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.STOP_BEFORE_MIRROR_START") || action.equals(getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.STOP_YPAD")) {
                // Either stop action reports a back press to AddCaller, then releases and closes.
                if(AddCaller != null){
                    AddCaller.onBackpress();
                }
                releaseself();
                finish();
            }
        }
    }

    /**
     * Sends a broadcast, with the package-prefixed action, carrying the switch flag, the creative
     * type and its source.
     */
    private void adHdToPhone(String videotype,String source){
        LeLog.i(TAG,"adInteractive type="+videotype+" and source ="+source+" and yphdswitch="+yphdswitch);
        Intent taie = new Intent();
        taie.setAction(getPackageName() + "com.hdad.sendadtophone");
        taie.putExtra("yphdswitch",yphdswitch);
        taie.putExtra("hdadtype", videotype);
        taie.putExtra("hdadsource", source);
        sendBroadcast(taie);
    }
}
