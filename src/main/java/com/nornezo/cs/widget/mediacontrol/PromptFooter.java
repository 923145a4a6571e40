/*
 * Bottom panel of the media controller that builds a RecommendMoviePanelNew the first time it is
 * shown and passes D-pad and enter key-downs to it. onShow needs a MediaController with asset
 * info; later shows only update the panel's recommend type from the bitrate flag. onShield
 * debounces key-downs: after one is accepted, the next ones are consumed for 150 ms, until a
 * Handler runnable clears busy. clear removes the panel and drops the handler, so the next show
 * rebuilds both.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.com.nornezo.main.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 播放控制器, 底部浮框
 */

public class PromptFooter extends RelativeLayout implements IMediaControllerChildView<IMediaController> {
    private MediaController mediaController;
    /**
     * True from an accepted key-down until the debounce runnable fires or onHide or clear resets
     * it.
     */
    private boolean busy = false;
    private Handler handler;
    private Runnable debounceRunnable;
    /**
     * Grows only through setRelativeViews, which appends without removing duplicates.
     */
    private List<IMediaControllerChildView<IMediaController>> relativeViews = new ArrayList<>();
    private boolean fullScreen;
    /**
     * Built on a show when this view has no children and reused while it stays attached.
     */
    RecommendMoviePanelNew recommendPanel;
    private BitrateShowListener bitrateListener;
    /**
     * Passed to the panel's setRecommendType on every show.
     */
    private boolean bitrate;

    public PromptFooter(Context context) {
        super(context);
        initView(context);
    }

    public PromptFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PromptFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setOnBitrateShowListener(BitrateShowListener listener) {
        bitrateListener = listener;
    }

    private void initView(Context context) {
        setId(MediaController.generateID());
        setFocusable(false);
        LayoutInflater.from(context).inflate(R.layout.media_controller_prompt_footer, this);
    }

    @Override
    public List<IMediaControllerChildView<IMediaController>> getRelativeViews() {
        return relativeViews;
    }

    @SafeVarargs
    @Override
    public final void setRelativeViews(IMediaControllerChildView<IMediaController>... views) {
        Collections.addAll(this.relativeViews, views);
    }

    public void handleFullScreen(boolean isFullScreen) {
        fullScreen = isFullScreen;
    }

    public void setBitrate(boolean rate){
        bitrate = rate;
    }

    /**
     * Delegates to the panel once it is registered as listener; before the first successful onShow
     * it returns false.
     */
    public boolean isShowed(){
        if(bitrateListener!=null){
            return bitrateListener.onShow();
        }else{
            return false;
        }
    }

    @Override
    public void onShow(IMediaController controller) {
        // The cast requires a MediaController; a null controller passes the cast and returns at
        // the check below.
        mediaController = (MediaController) controller;
        if(mediaController==null||mediaController.getAssetInfo()==null){
            return;
        }

        // Having no children stands for "panel not built yet"; clear's removeAllViews brings this
        // view back to that state.
        if(getChildCount()==0){
            recommendPanel = new RecommendMoviePanelNew(getContext(), mediaController);
            recommendPanel.setRecommendType(bitrate);
            // Assets whose getAssetFrom() is 91 get the panel's speed control turned off.
            if(mediaController.getAssetInfo().getAssetFrom() == 91){
                recommendPanel.disableSpeedControl();
            }
            // The panel serves as the BitrateShowListener behind isShowed.
            setOnBitrateShowListener(recommendPanel);
            addView(recommendPanel);
        }else{
            recommendPanel.setRecommendType(bitrate);
        }

        requestFocus();
    }

    @Override
    public void onHide(IMediaController controller) {
        busy = false;
    }

    @Override
    public boolean isAutoHide() {
        return true;
    }

    /**
     * A back key-down reaching this view is consumed here and routed to currentViewBack with this
     * view's id, before any child sees it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    mediaController.currentViewBack(getId());
                    return true;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onShield(KeyEvent event) {
        boolean ret = false;
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                // A key-down inside the debounce window is consumed without being passed to the
                // panel.
                if (busy) {
                    return true;
                }
                busy = true;
                if (handler == null) {
                    handler = new Handler();
                }
                if (debounceRunnable == null) {
                    debounceRunnable = new Runnable() {
                        @Override
                        public void run() {
                            busy = false;
                        }
                    };
                }
                // Example: key-downs at 0, 100 and 160 ms; the first is handled, the second is
                // consumed while busy, and the third is handled because busy cleared at 150 ms.
                handler.postDelayed(debounceRunnable, 150);

                int keyCode = event.getKeyCode();
                switch (keyCode) {
                    // Back leaves ret false, though it still starts a debounce window.
                    case KeyEvent.KEYCODE_BACK:
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        // The first child is the recommend panel whenever onShow has built it.
                        View child = getChildAt(0);
                        if (child != null) {
                            child.dispatchKeyEvent(event);
                        }
                        ret = true;
                        break;
                    case KeyEvent.KEYCODE_VOLUME_UP:
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        ret = true;
                        break;
                    case KeyEvent.KEYCODE_MENU:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        ret = true;
                        break;
                    default:
                        ret = true;
                        break;
                }
                break;
            // Key-ups and other actions return false and do not touch busy.
            default:
                break;
        }
        return ret;
    }

    @Override
    public void onPreparing(MediaPlayer player) {}

    @Override
    public void onPrepareComplete(MediaPlayer player) {}

    @Override
    public void onStart(MediaPlayer player) {}

    @Override
    public void onPause(MediaPlayer player) {}

    @Override
    public void onResume(MediaPlayer player) {}

    @Override
    public void onStop(MediaPlayer player) {}

    @Override
    public void onError(MediaPlayer player, int what, int sepcial) {}

    @Override
    public void onCompletion(MediaPlayer player) {}

    @Override
    public void onInfo(MediaPlayer player, int what, int sepcial) {}

    @Override
    public void onProgress(int currPos, int bufPos, int currPosMini) {}

    @Override
    public void onSeeking(MediaPlayer player) {}

    @Override
    public void onSeekComplete(MediaPlayer player) {}

    @Override
    public void onStatusChanged(MediaPlayer player, int status) {}

    @Override
    public void onWasuError(int code, String message) {}

    @Override
    public void onWasuPlayLimit(int code, String message) {}

    @Override
    public void onAdStatusChanged(int code, int position) {

    }

    @Override
    public void clear() {
        // Removing the panel makes the next onShow build a fresh one.
        removeAllViews();
        busy = false;
        fullScreen = false;
        if (handler != null) {
            handler.removeCallbacks(debounceRunnable);
            // Dropping the handler means the next onShield creates a new one and a new runnable.
            handler.removeCallbacksAndMessages(null);
            debounceRunnable = null;
            handler = null;
        }
    }

    /**
     * Implemented by RecommendMoviePanelNew, which onShow registers as the listener.
     */
    interface BitrateShowListener{
        boolean onShow();
    }
}
