/*
 * A focusable top bar with a buy button that takes part in the media controller as an
 * IMediaControllerChildView. onShow makes it visible and takes focus, so remote keys land in
 * onKeyDown, which hides the bar on Back and passes the Context to PayTools.dealPayType on Enter
 * or D-pad center. The player life-cycle callbacks from the interface only write log lines, and
 * the bar reports itself as not auto-hiding and as having no related views.
 */
package com.nornezo.tv.page.player.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.nornezo.oem.pay.PayTools;
import com.nornezo.tv.R;
import com.nornezo.tv.manage.player.IMediaControlView;

import java.util.List;

public class MediaControllerHeaderPay extends LinearLayout implements IMediaControllerChildView {

    private static final String TAG = "TAG_ControllerHeaderPay";

    private Button mBuyButton;

    public MediaControllerHeaderPay(Context context) {
        super(context);
        init(context);
    }

    public MediaControllerHeaderPay(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaControllerHeaderPay(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Focusable, also in touch mode, so requestFocus in onShow can succeed; children are laid out
     * in a horizontally centered row.
     */
    private void init(Context context) {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.layout_media_controller_header_pay, this, true);
        setBackgroundResource(R.drawable.controller_header_pay_bg);
        mBuyButton = findViewById(R.id.controller_header_pay_btn);
        // A click on the button only shows a short toast; when the layout itself holds focus,
        // Enter reaches onKeyDown and the PayTools call instead of this listener.
        mBuyButton.setOnClickListener(v -> Toast.makeText(context, "您点击了购买", Toast.LENGTH_SHORT).show());
    }

    /**
     * Full width, height wrapped to the content, at the top of a FrameLayout parent.
     */
    public ViewGroup.LayoutParams prepareLayoutParams() {
        final int layWidth = LayoutParams.MATCH_PARENT, layHeight = LayoutParams.WRAP_CONTENT;
        return new FrameLayout.LayoutParams(layWidth, layHeight, Gravity.TOP);
    }

    @Override
    public boolean isAutoHide() {
        Log.d(TAG, "header isAutoHide()...");
        return false;
    }

    @Override
    public void onShow(IMediaControlView mediaControlView) {
        Log.d(TAG, "onShow()...");
        // Already on screen: returning early means a repeated show does not request focus again.
        if (isShown()) {
            Log.w(TAG, "onShow() MediaControllerHeaderPay 正在显示");
            return;
        }

        setVisibility(VISIBLE);
        // Focus has to land here for onKeyDown to receive the remote's keys.
        requestFocus();
    }

    @Override
    public void onHide(IMediaControlView mediaControlView) {
        Log.d(TAG, "onHide()...");
        // Only visibility changes; this view does not move focus anywhere else.
        setVisibility(GONE);
    }

    @Override
    public boolean onConsumeKey(KeyEvent event) {
        Log.d(TAG, "onConsumeKey() keyCode: " + event.getKeyCode());
        // False reports the key as not consumed through this interface path; key events dispatched
        // to the view still go to onKeyDown.
        return false;
    }

    @Override
    public List<IMediaControllerChildView> getRelativeViews() {
        Log.d(TAG, "getRelativeViews()...");
        // Callers receive null rather than an empty list and have to check for it.
        return null;
    }

    @Override
    public void setRelativeViews(IMediaControllerChildView[] relativeViews) {
        // The given array is not stored; getRelativeViews keeps returning null.
        Log.d(TAG, "setRelativeViews()...");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown() keyCode: " + keyCode);
        // Back hides the bar directly, without going through onHide; Enter and D-pad center both
        // start the pay handling with this view's Context.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setVisibility(GONE);
                break;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                PayTools.dealPayType(getContext());
                break;
            default:
                break;
        }
        // True for every key code, including those with no case, so no key that reaches this view
        // falls through to the parent or default handling.
        return true;
    }

    @Override
    public void clear() {
        Log.d(TAG, "clear()...");
    }

    /**
     * From here to the end of the class the callbacks only log; the bar keeps no playback state.
     */
    @Override
    public void onStart(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onStart()...");
    }

    @Override
    public void onPreparing(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onPreparing()...");
    }

    @Override
    public void onPrepareComplete(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onPrepareComplete()...");
    }

    @Override
    public void onSeeking(MediaPlayer mediaPlayer) {
        Log.w(TAG, "onSeeking()...");
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onSeekComplete()...");
    }

    @Override
    public void onProgress(int current, int duration, int percent) {
        Log.d(TAG, "onProgress()...");
    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onPause()...");
    }

    @Override
    public void onResume(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onResume()...");
    }

    @Override
    public void onStop(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onStop()...");
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onCompletion()...");
    }

    @Override
    public void onError(MediaPlayer mediaPlayer, int what, int errCode) {
        Log.d(TAG, "onError()...");
    }

    @Override
    public void onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        Log.d(TAG, "onInfo()...");
    }

    @Override
    public void onStatusChanged(MediaPlayer mediaPlayer, int stage) {
        Log.d(TAG, "onStatusChanged()...");
    }

    @Override
    public void onAdStatusChanged(int status, int whatState) {
        Log.d(TAG, "onAdStatusChanged()...");
    }

    @Override
    public void onWasuError(int errorCode, String message) {
        // Logged at warning level with the code and message, so these show up apart from the plain
        // debug callbacks.
        Log.w(TAG, "onWasuError() " + errorCode + " msg: " + message);
    }

    @Override
    public void onWasuPlayLimit(int preTime, String message) {
        Log.d(TAG, "onWasuPlayLimit()...");
    }
}
