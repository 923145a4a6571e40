/*
 * A full-screen placeholder activity stays open while a cast session is active and closes itself
 * once none remains. Its state is shared through the playbackService singleton: it sets flags
 * saying that the launcher exists and is in the foreground, polls that object's session flags
 * through mHandler, and resets mirror bookkeeping when destroyed. onResume schedules a CHECK_ALIVE
 * message after mTimelen seconds and a one-second SHOW_TIME countdown, and onPause cancels both. A
 * registered receiver finishes the activity on a force-stop broadcast. On the tcl install channel
 * it also broadcasts a surface-view creation request on create and on resume.
 */
package com.hpplay.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hpplay.common.utils.LeLog;
import com.hpplay.happyplay.playbackService;

public class Launcher extends Activity {

    private static final String TAG = "Launcher";

    /**
     * Shared singleton whose public flags are read and written directly here and by other
     * components.
     */
    private playbackService mPlaybackService = playbackService.getInstance();

    private FrameLayout container;
    private TextView mFpsView;
    private TextView mTimeView;

    private LauncherReceiver sReceiver = new LauncherReceiver();
    private IntentFilter mFilter = null;
    /**
     * Handler message codes. CHECK_ALIVE polls session state, and SHOW_TIME drives the one-second
     * countdown.
     */
    private final int CHECK_ALIVE = 5;
    private final int SHOW_TIME = 6;
    /**
     * mTimelen is the delay in seconds before the first liveness check, and mTimeCount is the
     * countdown that is reset to it.
     */
    private int mTimeCount = 4;
    private int mTimelen = 4;
    private String InstallChannel;
    private String inschltcl = "tcl";
    
    public class LauncherReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both registered actions arrive here, but only the force-stop action has an effect.
            processExtraData(intent);
        }
    }

    public Launcher() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LeLog.d(TAG, "onCreate");

        // Runs before InstallChannel is assigned below, which is why that method reads the
        // meta-data itself.
        sendCreateSurfaceViewMsgNoDelay();

        mPlaybackService.mHasLauncher = true;

        // Holds the manifest meta-data value, or "allcast" when the entry or the package info is
        // missing.
        InstallChannel = getMetaDataValue("InstallChannel", "sdk");

        // Must come before setContentView, because window features cannot be requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        container = new FrameLayout(this);
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        container.setLayoutParams(layoutParams);
        container.setBackgroundColor(Color.parseColor("#ff14161A"));

        FrameLayout.LayoutParams LayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        mFpsView = new TextView(this);
        LayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER);
        LayoutParams.bottomMargin = 48;
        mFpsView.setLayoutParams(LayoutParams);
        mFpsView.setTextColor(Color.WHITE);
        mFpsView.setTextSize(48);

        mTimeView = new TextView(this);
        LayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
        mTimeView.setLayoutParams(LayoutParams);
        mTimeView.setTextColor(Color.WHITE);
        mTimeView.setTextSize(32);

        container.addView(mFpsView);
        container.addView(mTimeView);
        setContentView(container);

        registerReceivers();
    }

    private void registerReceivers() {
        mFilter = new IntentFilter();
        mFilter.addAction("com.hpplaysdk.happyplay.LAUNCHER_STOP");
        mFilter.addAction("com.hpplaysdk.happyplay.LAUNCHER_FORCE_STOP");
        // Registered in onCreate and unregistered in onDestroy, so exactly one registration exists
        // per activity instance.
        registerReceiver(sReceiver, mFilter);
    }

    private void unRegisterReceivers() {
        unregisterReceiver(sReceiver);
    }

    private void processExtraData(Intent intent) {
        if (intent != null) {
            String mAction = intent.getAction();
            if (mAction != null) {
                LeLog.d(TAG, "mAction=" + mAction);
                // Matched by prefix, so LAUNCHER_STOP does not finish the activity but any action
                // starting with the force-stop string does.
                if (mAction.startsWith("com.hpplaysdk.happyplay.LAUNCHER_FORCE_STOP")) {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPlaybackService.mIsLauncherActivited = false;
        LeLog.d(TAG, "onPause");
        // Cancelling both messages while paused stops the liveness check from finishing an
        // activity that is no longer in front. removeMessages drops every pending message with
        // that code.
        while(mHandler.hasMessages(CHECK_ALIVE))
            mHandler.removeMessages(CHECK_ALIVE);
        while(mHandler.hasMessages(SHOW_TIME))
            mHandler.removeMessages(SHOW_TIME);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LeLog.d(TAG, "onStop");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LeLog.d(TAG, "onResume");
        sendCreateSurfaceViewMsgNoDelay();
        mPlaybackService.mIsLauncherActivited = true;
        
        while(mHandler.hasMessages(CHECK_ALIVE))
            mHandler.removeMessages(CHECK_ALIVE);
        while(mHandler.hasMessages(SHOW_TIME))
            mHandler.removeMessages(SHOW_TIME);
        // Example with mTimelen 4: the countdown is reset to 4, CHECK_ALIVE fires after 4000 ms,
        // and SHOW_TIME ticks at 1, 2, 3 and 4 s.
        mTimeCount = mTimelen;
        mHandler.sendEmptyMessageDelayed(CHECK_ALIVE, mTimelen*1000);
        mHandler.sendEmptyMessageDelayed(SHOW_TIME, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterReceivers();
        LeLog.d(TAG, "destroyed");
        mPlaybackService.mHasLauncher = false;
        mPlaybackService.bmirror2tving = false;
        // On this channel the disconnect time is recorded, and bmirror2tving is set when
        // itvsignalold is non-zero while itvsignal is zero.
        if(InstallChannel.equalsIgnoreCase(inschltcl) || "huashu".equalsIgnoreCase(inschltcl)) {
			mPlaybackService.mLastDisconnectTime = System.currentTimeMillis();
	        if(mPlaybackService.itvsignalold!=0&&mPlaybackService.itvsignal==0){
	        	mPlaybackService.bmirror2tving = true;
	        }
        } else {
        	// On other channels a zero timestamp marks that no disconnect time was kept.
        	mPlaybackService.mLastDisconnectTime= 0;
        }
        mPlaybackService.btoofast = false;
        LeLog.d(TAG, "mirror2tving="+mPlaybackService.bmirror2tving+",LastDisconnectTime="+mPlaybackService.mLastDisconnectTime+",interval="+mPlaybackService.mLastDisconnectInterval);
    }

    @Override
    public void onBackPressed() {
        LeLog.d(TAG, "onBackPressed");
        // The two conditions are checked separately, so both the mirror stop and the player stop
        // broadcasts can go out before the activity finishes.
        if (mPlaybackService.mMirrorAudioRunning || mPlaybackService.mHasMirrorService) {
            Intent intent = new Intent("com.hpplaysdk.happyplay.MIRROR_FORCE_STOP");
            sendBroadcast(intent);
        }
        if (mPlaybackService.mHasVideoSession || (mPlaybackService.mUriStatus)) {
            Intent intent = new Intent("com.hpplaysdk.happyplay.STOPPLAYER_FROMAUDIO");
            sendBroadcast(intent);
        }
        finish();
    }

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_ALIVE: {
                    // Finish once no mirror, audio, video or photo session is active any more
                    if(!mPlaybackService.mHasMirrorService && !mPlaybackService.mMirrorAudioRunning && !mPlaybackService.mHasVideoSession && !mPlaybackService.mHasPhotoSession){
                        while(mHandler.hasMessages(CHECK_ALIVE))
                            mHandler.removeMessages(CHECK_ALIVE);
                        while(mHandler.hasMessages(SHOW_TIME))
                            mHandler.removeMessages(SHOW_TIME);
                        LeLog.d(TAG, "AirPlay Session Died, Should Finish");
                        finish();
                    }else{
                        LeLog.d(TAG, "AirPlay Session Alive");
                        while(mHandler.hasMessages(CHECK_ALIVE))
                            mHandler.removeMessages(CHECK_ALIVE);
                        while(mHandler.hasMessages(SHOW_TIME))
                            mHandler.removeMessages(SHOW_TIME);
                        // While a session is alive, the check repeats every second instead of
                        // after mTimelen seconds, and the countdown restarts from mTimelen each
                        // time.
                        mTimeCount = mTimelen;
                        mHandler.sendEmptyMessageDelayed(SHOW_TIME, 1000);
                        mHandler.sendEmptyMessageDelayed(CHECK_ALIVE, 1000);

                        if("huashu".equalsIgnoreCase(inschltcl)){
                            LeLog.d(TAG, "TCL wait "+mTimelen+"s  finish!");
                            finish();
                        }

                    }
                }
                    break;
                case SHOW_TIME: {
                    // Stops reposting once the count reaches zero. From 4 it reposts at 3, 2 and 1
                    // and stops at 0.
                    mTimeCount--;
                    if(mTimeCount>0) {
                    	mHandler.sendEmptyMessageDelayed(SHOW_TIME, 1000);
                    }
                }
                	break;
                default:
                    break;
            }
        }
    };

    
    public void sendCreateSurfaceViewMsgNoDelay(){
        // Reads the meta-data on every call rather than using InstallChannel, so it also works
        // from onCreate before that field is set.
        if(getMetaDataValue("InstallChannel", "sdk").equalsIgnoreCase("tcl")){
            LeLog.d(TAG, "send com.hpplay.happyplay.aw.createsurfaceview");
            Intent intentCreate = new Intent(
                    "com.hpplay.happyplay.aw.createsurfaceview");
            sendBroadcast(intentCreate);
        }
    }
    
    private String getMetaDataValue(String name, String def) {
        String value = getMetaDataValue(name);
        if (value == null) {
            value = def;
        }

        return value;
    }

    private String getMetaDataValue(String name) {
        Object value = null;
        PackageManager packageManager = getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            // The flag value 128 is PackageManager.GET_META_DATA, which is required for metaData
            // to be filled in.
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 128);
            if (null != applicationInfo) {
                if (null != applicationInfo.metaData) {
                    value = applicationInfo.metaData.get(name);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LeLog.w(TAG, e);
            return "allcast";//如果找不到，默认返回allcast渠道
        }

        // A missing key also yields "allcast". Any other value, numeric meta-data included, is
        // returned in its toString form.
        return value == null ? "allcast" : value.toString();
    }
}
