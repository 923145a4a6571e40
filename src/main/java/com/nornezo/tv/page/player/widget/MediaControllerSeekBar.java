package com.nornezo.tv.page.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * The VOD controller's progress bar (written for the build: the original was missing). It sits at
 * the bottom of the {@link MediaController}, shows the position and the duration, and while it is
 * shown LEFT/RIGHT move a pending position by one step (1/100 of the duration, at least 10 s); the
 * seek is sent once the keys rest for {@link #SEEK_DELAY_MS}. ENTER resumes a paused play and hides
 * the pause view. With auto-hide on, it hides itself (and the header) {@link #AUTO_HIDE_MS} after
 * the last key.
 */
public class MediaControllerSeekBar extends LinearLayout {

    private static final String TAG = "DBG_ControllerSeekBar";

    static final long AUTO_HIDE_MS = 5000;
    static final long SEEK_DELAY_MS = 800;
    static final int MIN_STEP_MS = 10 * 1000;
    private static final long PROGRESS_MS = 1000;

    private MediaController mMediaController;
    private MediaControllerHeader mHeaderView;
    private MediaControllerPromptPause mPauseView;
    private SeekBar mSeekBar;
    private TextView mCurrentTV;
    private TextView mDurationTV;

    private boolean mAutoHide = true;
    /** The position the keys have moved to and not yet sent; -1 when none is pending. */
    private int mPendingPosition = -1;

    private final Runnable mAutoHideRunnable = new Runnable() {
        @Override
        public void run() {
            if (mMediaController != null && mMediaController.isPlayPause()) {
                return;
            }
            onHide();
        }
    };

    private final Runnable mSeekRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPendingPosition >= 0 && mMediaController != null) {
                Log.d(TAG, "seekTo " + mPendingPosition);
                mMediaController.seekTo(mPendingPosition);
            }
            mPendingPosition = -1;
        }
    };

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (getVisibility() == VISIBLE) {
                postDelayed(this, PROGRESS_MS);
            }
        }
    };

    public MediaControllerSeekBar(Context context) {
        super(context);
        init(context);
    }

    public MediaControllerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setFocusable(true);
        setFocusableInTouchMode(true);
        int pad = (int) (40 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, pad / 2);

        mCurrentTV = new TextView(context);
        mCurrentTV.setTextColor(Color.WHITE);
        addView(mCurrentTV, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mSeekBar = new SeekBar(context);
        mSeekBar.setFocusable(false);
        LayoutParams barParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        barParams.leftMargin = barParams.rightMargin = pad / 2;
        addView(mSeekBar, barParams);

        mDurationTV = new TextView(context);
        mDurationTV.setTextColor(Color.WHITE);
        addView(mDurationTV, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Full width at the bottom, meant for the controller's FrameLayout. */
    public ViewGroup.LayoutParams prepareLayoutParams() {
        return new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
    }

    public void setMediaController(MediaController mediaController) {
        mMediaController = mediaController;
    }

    public void setHeaderView(MediaControllerHeader headerView) {
        mHeaderView = headerView;
    }

    public void setPauseView(MediaControllerPromptPause pauseView) {
        mPauseView = pauseView;
    }

    public void setAutoHide(boolean autoHide) {
        mAutoHide = autoHide;
    }

    public boolean isAutoHide() {
        return mAutoHide;
    }

    public void onShow(MediaController mediaController) {
        if (mediaController != null) {
            mMediaController = mediaController;
        }
        setVisibility(VISIBLE);
        if (mHeaderView != null && mMediaController != null) {
            mHeaderView.onShow(mMediaController);
        }
        removeCallbacks(mProgressRunnable);
        post(mProgressRunnable);
        requestFocus();
        scheduleAutoHide();
    }

    public void onHide() {
        setVisibility(GONE);
        removeCallbacks(mAutoHideRunnable);
        removeCallbacks(mProgressRunnable);
        if (mHeaderView != null) {
            mHeaderView.onHide();
        }
        if (mMediaController != null) {
            mMediaController.requestFocus();
        }
    }

    private void scheduleAutoHide() {
        removeCallbacks(mAutoHideRunnable);
        if (mAutoHide) {
            postDelayed(mAutoHideRunnable, AUTO_HIDE_MS);
        }
    }

    /** One key step: 1/100 of the duration, at least {@link #MIN_STEP_MS}. */
    static int stepOf(int duration) {
        return Math.max(MIN_STEP_MS, duration / 100);
    }

    /** The position a step from {@code from} reaches, kept within 0 and the duration. */
    static int moveBy(int from, int duration, boolean forward) {
        int to = from + (forward ? stepOf(duration) : -stepOf(duration));
        if (to < 0) {
            return 0;
        }
        return duration > 0 && to > duration ? duration : to;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mMediaController == null) {
            return super.onKeyDown(keyCode, event);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                if (!mMediaController.isInPlaybackState()) {
                    return true;
                }
                int duration = mMediaController.getDuration();
                int from = mPendingPosition >= 0 ? mPendingPosition : mMediaController.getCurrentPosition();
                mPendingPosition = moveBy(from, duration, keyCode == KeyEvent.KEYCODE_DPAD_RIGHT);
                showProgress(mPendingPosition, duration);
                removeCallbacks(mSeekRunnable);
                postDelayed(mSeekRunnable, SEEK_DELAY_MS);
                scheduleAutoHide();
                return true;
            }
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (mMediaController.isPlayPause()) {
                    mMediaController.startPlay();
                    if (mPauseView != null) {
                        mPauseView.onHide();
                    }
                    mAutoHide = true;
                    scheduleAutoHide();
                } else {
                    mMediaController.onKeyDown(keyCode, event);
                }
                return true;
            case KeyEvent.KEYCODE_BACK:
                if (mMediaController.isPlayPause()) {
                    mMediaController.startPlay();
                    if (mPauseView != null) {
                        mPauseView.onHide();
                    }
                }
                onHide();
                return true;
            default:
                return mMediaController.onKeyDown(keyCode, event);
        }
    }

    private void updateProgress() {
        if (mMediaController == null || mPendingPosition >= 0) {
            return;
        }
        showProgress(mMediaController.getCurrentPosition(), mMediaController.getDuration());
    }

    private void showProgress(int position, int duration) {
        mSeekBar.setMax(Math.max(duration, 0));
        mSeekBar.setProgress(Math.max(position, 0));
        mCurrentTV.setText(formatTime(position));
        mDurationTV.setText(formatTime(duration));
    }

    /** mm:ss, or h:mm:ss from an hour on. */
    static String formatTime(int ms) {
        int total = Math.max(ms, 0) / 1000;
        int h = total / 3600;
        int m = total / 60 % 60;
        int s = total % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
