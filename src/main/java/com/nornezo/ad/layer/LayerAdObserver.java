/*
 * Follows one player and, for programs at least 15 minutes long, builds a LayerAdController on the
 * video view's parent and asks it for ad data once preparation completes. While the ad is active,
 * a Timer posts a task to the controller's handler every 200 ms, which sends the current play
 * position as the message's what. Seeking, pausing, stopping, completion and ad status 1 stop the
 * timer; resume, seek completion and status 4 after a pause start it again. A global layout
 * listener passes video width changes to the controller. close, also reached on player errors,
 * stops the timer, detaches from the player and releases the controller.
 */
package com.nornezo.ad.layer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.media.IMediaControl;
import com.media.IMediaListener;
import com.nornezo.ad.vast.util.AdDebugLog;

import java.util.Timer;
import java.util.TimerTask;

public class LayerAdObserver implements IMediaListener {
    private String adId;
    private String adSource;
    String adUrl;
    /**
     * Gates both the status 4 restart and the layout listener's forwarding of size changes.
     */
    boolean adActive = false;
    boolean paused = false;
    /**
     * Set only when the prepared duration passes the threshold; startTimer does nothing while it
     * is false.
     */
    boolean longAd = false;
    Context context;
    LayerAdController layerView;
    Timer timer;
    TimerTask timerTask;
    //播放器
    IMediaControl mediaControl;
    /**
     * 15*60*1000 = 900000, compared directly with mediaControl.getDuration().
     */
    int minAdDuration = 15 * 60 * 1000;//时长不小于15分钟的节目才请求层贴广告
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {

            // Read into a local so a concurrent close that nulls the field cannot break the run
            // halfway.
            LayerAdController view = layerView;
            if (view == null) {
                return;
            }
            Message message = Message.obtain();
            message.what = getCurrentPosition();
            view.handler.sendMessage(message);
        }
    };

    public LayerAdObserver(String adId, String adSource, String adUrl, IMediaControl mediaControl, Context context) {
        this.adId = adId;
        this.adSource = adSource;
        this.adUrl = adUrl;
        this.context = context;
        this.mediaControl = mediaControl;
        // Registration happens at construction, so a non-null mediaControl must already have a
        // video view.
        registerLayoutListener();
    }

    public void updateSource(String adId, String adSource, String adUrl) {
        this.adId = adId;
        this.adSource = adSource;
        this.adUrl = adUrl;
        // Resetting longAd keeps the timer off until the next onPrepareComplete checks the new
        // program's duration; the controller is kept.
        longAd = false;
    }

    @Override
    public void onStart(MediaPlayer mp) {
        AdDebugLog.log(TAG, "onStart");
        paused = false;
    }

    @Override
    public void onPreparing(MediaPlayer mp) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer mp) {
        AdDebugLog.log(TAG, "onPrepareComplete");
        if (mediaControl != null && mediaControl.getDuration() >= minAdDuration) {
            longAd = true;
            // The controller is built once and reused for later sources.
            if (layerView == null) {
                layerView = new LayerAdController();
                layerView.init(context, (ViewGroup) mediaControl.getVideoView().getParent(), mediaControl.getVideoView().getWidth(), mediaControl.getVideoView().getHeight());
            }
            // Recording the width here keeps the next layout pass from counting as a screen
            // switch.
            lastWidth = mediaControl.getVideoView().getWidth();
            layerView.requestData(adId, adSource, adUrl, mediaControl.getDuration());
            adActive = true;
            startTimer();
        } else {
            adActive = false;
            stopTimer();
        }
    }

    @Override
    public void onSeeking(MediaPlayer mp) {
        AdDebugLog.log(TAG, "onSeeking");
        stopTimer();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        AdDebugLog.log(TAG, "onSeekComplete");
        startTimer();
    }

    @Override
    public void onPause(MediaPlayer mp) {
        AdDebugLog.log(TAG, "onPause");
        stopTimer();
        paused = true;
    }

    @Override
    public void onResume(MediaPlayer mp) {
        AdDebugLog.log(TAG, "onResume");
        startTimer();
    }

    @Override
    public void onStop(MediaPlayer mp) {
        AdDebugLog.log(TAG, "onStop");
        stopTimer();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        AdDebugLog.log(TAG, "onCompletion");
        longAd = false;
        adActive = false;
        stopTimer();
    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {
        AdDebugLog.log(TAG, "onError");
        adActive = false;
        closeOnError();
    }

    @Override
    public void onProgress(int durationMS, int currentPosition, int bufferPercent) {

    }

    @Override
    public void onStatusChanged(MediaPlayer mp, int status) {
        // Restarts only after a pause, and clears paused so status 4 does not restart it twice.
        if (status == 4 && paused) {
            startTimer();
            paused = false;
            adActive = true;
        }
    }

    @Override
    public void onAdStatusChanged(int status, int current) {
        if (status == 1) {
            stopTimer();
        }
    }

    @Override
    public void onInfo(MediaPlayer mp, int what, int extra) {

    }

    @Override
    public void onWasuPlayLimit(int playLimitType, String tips) {

    }

    @Override
    public void onWasuError(int errorCode, String msg) {
        closeOnError();
    }

    public int getCurrentPosition() {
        if (mediaControl != null) {
            return mediaControl.getCurrentPosition();
        } else {
            return 0;
        }
    }

    private void closeOnError() {
        close();
    }

    private void startTimer() {
        // Stops any earlier timer first so at most one runs; the first tick comes after 100 ms,
        // then one every 200 ms.
        if (!longAd || layerView == null) {
            return;
        }
        stopTimer();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                LayerAdController view = layerView;
                if (view == null) {
                    return;
                }
                // Removing before posting keeps at most one position task waiting in the handler
                // queue.
                view.handler.removeCallbacks(progressTask);
                view.handler.post(progressTask);
            }
        };
        timer.schedule(timerTask, 100, 200);
    }

    /**
     * Safe to call repeatedly; each field is checked and nulled.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private int lastWidth = 0;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Only width is compared, so a change in height alone is ignored; 1280 to 1920 calls
            // onScreenSwitch(1920, h).
            if (mediaControl == null || mediaControl.getVideoView() == null) return;
            int w = mediaControl.getVideoView().getWidth();
            if (adActive && w != lastWidth && layerView != null) {
                int h = mediaControl.getVideoView().getHeight();
                AdDebugLog.log(TAG, "onGlobalLayout w=" + w);
                AdDebugLog.log(TAG, "onGlobalLayout h=" + h);
                layerView.onScreenSwitch(w, h);
                lastWidth = w;
            }
        }
    };


    private void registerLayoutListener() {
        if (mediaControl == null) {
            return;
        }
        ViewTreeObserver viewTreeObserver = mediaControl.getVideoView().getViewTreeObserver();
        try {
            viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterLayoutListener() {
        if (mediaControl == null) {
            return;
        }
        ViewTreeObserver viewTreeObserver = mediaControl.getVideoView().getViewTreeObserver();
        try {
            if (layoutListener != null) {
                viewTreeObserver.removeGlobalOnLayoutListener(layoutListener);
                // Nulled after removal, so a second close skips this block.
                layoutListener = null;
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * The timer stops first so no more positions are posted, then the observer detaches from the
     * player and forgets it before the controller is released.
     */
    public void close() {
        AdDebugLog.log(TAG, "closeObserver");
        stopTimer();
        if (mediaControl != null)
            mediaControl.removeObserver(this);
        unregisterLayoutListener();
        // A null mediaControl also tells LayerAdManager.check to build a new observer on its next
        // call.
        mediaControl = null;
        if (layerView != null) {
            layerView.release();
            layerView = null;
        }
    }

    private static final String TAG = "LayerAdObserver";
}
