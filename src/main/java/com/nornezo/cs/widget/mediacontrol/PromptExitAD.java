/*
 * An exit-confirmation overlay with cancel and submit buttons and an ad area. onShow fills the
 * container with a new AdView from WasuAdEngine and focuses submit. Left and right move focus
 * between the two buttons, and each button scales to 1.4 while it has focus. Confirming on cancel,
 * with a WasuPlayerView or WasuLivePlayerView player, posts hideCurrentView and returns focus to
 * the player. Confirming on submit stops playback, clears and empties the controller and finishes
 * the hosting Activity; enter and back both set exitPending, which isAutoHide reports.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import com.nornezo.ad.AdView;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.cs.widget.videoview.WasuLivePlayerView;
import com.nornezo.cs.widget.videoview.WasuPlayerView;

import java.util.List;

/**
 * 退出ad提示
 */

public class PromptExitAD extends FrameLayout implements View.OnFocusChangeListener, IMediaControllerChildView<IMediaController> {
    /**
     * Assigned in onShow and dereferenced by onShield, so the overlay must be shown before it
     * handles keys.
     */
    private IMediaController mediaController;

    private TextView cancelView;
    private TextView submitView;
    private FrameLayout adContainer;
    private boolean exitPending; // 按下确认键或返回键后置为true, 隐藏时复位

    public PromptExitAD(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PromptExitAD(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PromptExitAD(Context context) {
        super(context);
        initView(context);
    }

    private void initView(final Context context) {
        setId(MediaController.generateID());
        LayoutInflater.from(context).inflate(R.layout.media_controller_exit, this);
        cancelView = (TextView) findViewById(R.id.cancel);
        submitView = (TextView) findViewById(R.id.submit);
        adContainer = (FrameLayout)findViewById(R.id.container);
        // The same listener handles both buttons and animates whichever view changed focus.
        cancelView.setOnFocusChangeListener(this);
        submitView.setOnFocusChangeListener(this);
    }

    @Override
    public void clear() {
    }

    @Override
    public List<IMediaControllerChildView<IMediaController>> getRelativeViews() {
        return null;
    }

    @Override
    public boolean isAutoHide() {
        return exitPending;
    }

    @Override
    public void onShow(IMediaController controller) {
        mediaController = controller;
        // Emptying the container first keeps repeated shows from stacking ad views.
        adContainer.removeAllViews();
        AdView adView = WasuAdEngine.getInstance().createAdView(80, R.drawable.ad_wasu_logo, false, null, null);
        adContainer.addView(adView,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        // Submit is the default focus on each show.
        submitView.requestFocus();
    }

    @Override
    public void onHide(IMediaController controller) {
        exitPending = false;
    }

    @Override
    public boolean onShield(KeyEvent event) {
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                int keyCode = event.getKeyCode();
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // Left moves focus only from submit to cancel; right does the reverse.
                        // Both are consumed even when focus does not move.
                        if (submitView.isFocused()) {
                            cancelView.requestFocus();
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (cancelView.isFocused()) {
                            submitView.requestFocus();
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        exitPending = true;
                        // Each branch acts only while this overlay is visible and its button holds
                        // focus.
                        if (cancelView.isFocused() && getVisibility() == View.VISIBLE) {
                            if (mediaController.getPlayer() instanceof WasuPlayerView ||
                                    mediaController.getPlayer() instanceof WasuLivePlayerView) {
                                ((View) mediaController).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mediaController.hideCurrentView();
                                    }
                                });
                                ((View) mediaController.getPlayer()).requestFocus();
                            }
                        }
                        // Playback is stopped before the controller is cleared and emptied. The
                        // casts need the controller to be a ViewGroup and the context an Activity;
                        // otherwise they throw ClassCastException.
                        if (submitView.isFocused() && getVisibility() == View.VISIBLE) {
                            mediaController.getPlayer().stopPlayback();
                            mediaController.clear();
                            ((ViewGroup) mediaController).removeAllViews();
                            ((Activity) getContext()).finish();
                        }
                        // Enter and back return false once handled; every other key-down returns
                        // true.
                        return false;
                    case KeyEvent.KEYCODE_BACK:
                        exitPending = true;
                        if (mediaController.getPlayer() instanceof WasuPlayerView ||
                                mediaController.getPlayer() instanceof WasuLivePlayerView) {
                            ((View) mediaController.getPlayer()).requestFocus();
                        }
                        return false;
                    case KeyEvent.KEYCODE_MENU:
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        return true;
                    default:
                        return true;
                }
        }
        return false;
    }

    @Override
    public void setRelativeViews(IMediaControllerChildView<IMediaController>... views) {
    }

    @Override
    @SuppressLint("NewApi")
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            v.animate().setDuration(300).scaleX(1.4f).scaleY(1.4f);
        } else {
            v.animate().setDuration(300).scaleX(1.0f).scaleY(1.0f);
        }
    }

    @Override
    public void onAdStatusChanged(int status, int curr) {

    }

    @Override
    public void onPreparing(MediaPlayer player) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer player) {

    }

    @Override
    public void onStart(MediaPlayer player) {

    }

    @Override
    public void onPause(MediaPlayer player) {

    }

    @Override
    public void onResume(MediaPlayer player) {

    }

    @Override
    public void onStop(MediaPlayer player) {

    }

    @Override
    public void onError(MediaPlayer player, int what, int sepcial) {

    }

    @Override
    public void onCompletion(MediaPlayer player) {

    }

    @Override
    public void onInfo(MediaPlayer player, int what, int sepcial) {

    }

    @Override
    public void onProgress(int currPos, int bufPos, int currPosMini) {

    }

    @Override
    public void onSeeking(MediaPlayer player) {

    }

    @Override
    public void onSeekComplete(MediaPlayer player) {

    }

    @Override
    public void onStatusChanged(MediaPlayer player, int status) {

    }

    @Override
    public void onWasuError(int code, String message) {

    }

    @Override
    public void onWasuPlayLimit(int code, String message) {

    }
}
