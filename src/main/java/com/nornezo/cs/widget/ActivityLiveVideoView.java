/*
 * Full-screen activity that plays one live stream whose address arrives as the
 * IntentConstant.DATAURI extra. doCreate builds a WasuLivePlayerView, registers this activity as
 * its media listener and starts playback. Every listener callback is empty, so the activity only
 * relays keys and releases the player in onDestroy. Keys reach the player first, and only
 * unconsumed Back presses are handled here.
 */
package com.nornezo.cs.widget;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import cn.com.nornezo.main.IntentConstant;

import com.media.IMediaListener;
import com.nornezo.cs.ui.ActivityBase;
import com.nornezo.cs.widget.videoview.WasuLivePlayerView;
import com.nornezo.module.log.WLog;

public class ActivityLiveVideoView extends ActivityBase implements IMediaListener {

    private String TAG = "ActivityLiveVideoView";
    private WasuLivePlayerView player;
    private String dataUri;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        WLog.i(TAG, "doCreate()");
        dataUri = getIntent().getStringExtra(IntentConstant.DATAURI.value());

        // A missing address only shows a message. The player is still created, and startPlay then
        // skips playback.
        if (TextUtils.isEmpty(dataUri)) {
            postMessage("直播数据获取失败，请稍后再试!");
        }               

        player = new WasuLivePlayerView(this);
        player.setExcludeOption(16);
        player.addObserver(this);
        player.handleFullScreen(true);
        setContentView(player);

        startPlay(dataUri);

    }

    private void startPlay(String dataUri) {
        this.dataUri = dataUri;
        if (this.dataUri != null && !TextUtils.isEmpty(this.dataUri)) {
            if (player != null) {
                player.play(this.dataUri, 0);
                player.start();
            }
        }
    }

    /**
     * Time of the last Back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    private long lastBackTime;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The player gets each key first; when it returns true, the event stops here.
        if (!player.dispatchKeyEvent(event)) {

            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {//监听当页返回键按下
                    long currentTime = System.currentTimeMillis();
                    // Two Back presses within 2500 ms close the activity. A press at t=0 shows the
                    // hint and one at t=1800 calls finish, but one at t=3000 shows the hint again
                    // and restarts the window. Only ACTION_DOWN is counted; the matching ACTION_UP
                    // and all other keys go to super.
                    if (currentTime - lastBackTime > 2500) {
                        lastBackTime = currentTime;
                        postMessage("再按一次退回到首页哦！");
                        return true;
                    } else {
                        finish();
                        return true;
                    }
                }
            }
            return super.dispatchKeyEvent(event);
        }

        return true;
    }


    /**
     * Playback is stopped and this activity removed as observer before the player's children are
     * removed and the field is cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.stopPlayback();
            player.removeObserver(this);
            player.removeAllViews();
            player = null;
        }
    }

    /**
     * All IMediaListener callbacks from here on are empty, so playback events and errors cause no
     * reaction in this activity.
     */
    @Override
    public void onAdStatusChanged(int status, int duration) {

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onError(MediaPlayer mediaPlayer, int what, int extra) {

    }

    @Override
    public void onInfo(MediaPlayer mediaPlayer, int what, int extra) {

    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onPreparing(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onProgress(int progress, int duration, int bufferPercent) {

    }

    @Override
    public void onResume(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onSeeking(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onStatusChanged(MediaPlayer mediaPlayer, int status) {

    }

    @Override
    public void onStop(MediaPlayer mediaPlayer) {

    }

    @Override
    public void reTry(int retryTimes) {

    }

    @Override
    public void onWasuError(int wasuErrorCode, String msg) {
        
    }


    @Override
    public void onWasuPlayLimit(int wasuType, String msg) {

    }
}
