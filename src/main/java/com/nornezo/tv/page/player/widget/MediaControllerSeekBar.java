/*
 * Builds a row of position text, a weighted horizontal ProgressBar and duration text, all in code.
 * onShow stores the controller, shows the header, takes focus and starts two runnables posted on
 * this view. mUpdateRunnable repeats every second while the bar is visible, and mHideRunnable
 * fires once after the delay when auto-hide is on. onHide cancels both and hides the header, so no
 * callback outlives the hidden bar. Keys reach onKeyDown through this view's focus, which onShow
 * requests.
 */
package com.nornezo.tv.page.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nornezo.tv.R;
import com.nornezo.tv.util.TimeUtils;

/**
 * Bottom progress bar of the player controller, shown with the header. While shown it follows the
 * play position every second; LEFT and RIGHT move the position by a hundredth of the duration (ten
 * seconds at least) and seek there, ENTER or a seek while paused hides the pause prompt and plays
 * on, BACK hides the bar. With auto-hide it hides itself five seconds after the last key.
 */
public class MediaControllerSeekBar extends LinearLayout {

    /**
     * The delay is in milliseconds, and every handled key restarts it through scheduleHide.
     */
    private static final int AUTO_HIDE_DELAY = 5000;
    /**
     * This floor applies whenever duration / 100 is smaller, which happens for any duration under
     * 1,000,000 ms.
     */
    private static final int MIN_SEEK_STEP = 10 * 1000;

    private final ProgressBar mProgressBar;
    private final TextView mPositionTV;
    private final TextView mDurationTV;
    /**
     * onShow also sets this. Without a controller onKeyDown does nothing special, and
     * updateProgress stops.
     */
    private MediaController mMediaController;
    private MediaControllerHeader mHeaderView;
    private MediaControllerPromptPause mPauseView;
    /**
     * This is false until setAutoHide or a resume after pause sets it. Once resumeIfPaused sets
     * it, it stays true for later showings.
     */
    private boolean mAutoHide;

    /**
     * The runnables are kept in fields so that removeCallbacks matches the same instances; a new
     * lambda each time could never be removed.
     */
    private final Runnable mUpdateRunnable = this::updateProgress;
    private final Runnable mHideRunnable = this::onHide;

    public MediaControllerSeekBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setFocusable(true);
        setBackgroundColor(0x99000000);
        mPositionTV = newTimeView(context);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mDurationTV = newTimeView(context);
        addView(mPositionTV);
        // A width of 0 with weight 1 lets the bar take all the space left after the two time
        // labels.
        addView(mProgressBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mDurationTV);
    }

    private TextView newTimeView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        int padding = getResources().getDimensionPixelOffset(R.dimen.d_30dp);
        textView.setPadding(padding, 0, padding, 0);
        return textView;
    }

    /**
     * The params are full width, d_160dp high and bottom-aligned, and as FrameLayout params they
     * only fit a FrameLayout parent.
     */
    public ViewGroup.LayoutParams prepareLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.d_160dp), Gravity.BOTTOM);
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

    public void onShow(MediaController mediaController) {
        mMediaController = mediaController;
        setVisibility(VISIBLE);
        if (mHeaderView != null) {
            mHeaderView.onShow(mediaController);
        }
        // Focus lets this view receive the arrow, ENTER and BACK keys that onKeyDown handles.
        requestFocus();
        // This must come after setVisibility(VISIBLE), because updateProgress stops when the bar
        // is not visible.
        updateProgress();
        scheduleHide();
    }

    public void onHide() {
        setVisibility(GONE);
        removeCallbacks(mUpdateRunnable);
        removeCallbacks(mHideRunnable);
        if (mHeaderView != null) {
            mHeaderView.onHide();
        }
    }

    private void scheduleHide() {
        // Removing the pending callback first means each key press restarts the full delay instead
        // of stacking several hide callbacks.
        removeCallbacks(mHideRunnable);
        if (mAutoHide) {
            postDelayed(mHideRunnable, AUTO_HIDE_DELAY);
        }
    }

    private void updateProgress() {
        // Removing the pending callback first keeps a single update loop, even when onShow runs
        // while a loop is already posted.
        removeCallbacks(mUpdateRunnable);
        if (mMediaController == null || getVisibility() != VISIBLE) {
            return;
        }
        showPosition(mMediaController.getCurrentPosition(), mMediaController.getDuration());
        postDelayed(mUpdateRunnable, 1000);
    }

    private void showPosition(int position, int duration) {
        // Negative values, such as an unknown duration, are clamped to 0 for the bar, while the
        // labels still get the raw values.
        mProgressBar.setMax(Math.max(duration, 0));
        mProgressBar.setProgress(Math.max(position, 0));
        mPositionTV.setText(TimeUtils.formatDuration(position));
        mDurationTV.setText(TimeUtils.formatDuration(duration));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mMediaController == null) {
            return super.onKeyDown(keyCode, event);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                int duration = mMediaController.getDuration();
                // For example, a 7,200,000 ms video steps 72,000 ms. A 300,000 ms video would step
                // 3,000 ms, so it uses 10,000 ms instead.
                int step = Math.max(duration / 100, MIN_SEEK_STEP);
                int target = mMediaController.getCurrentPosition()
                        + (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -step : step);
                // The target is clamped to the range 0 to duration. At 5,000 ms, LEFT with a
                // 10,000 ms step lands on 0, not -5,000. With a negative duration, min gives that
                // negative value and max then gives 0.
                target = Math.max(0, Math.min(target, duration));
                // The new position is drawn at once instead of waiting for the next one-second
                // update.
                showPosition(target, duration);
                mMediaController.seekTo(target);
                resumeIfPaused();
                scheduleHide();
                return true;
            }
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                resumeIfPaused();
                scheduleHide();
                return true;
            case KeyEvent.KEYCODE_BACK:
                onHide();
                // BACK is consumed here, so it hides the bar and is not passed on.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void resumeIfPaused() {
        // This acts only when the controller reports a pause; a video that is playing is left
        // alone.
        if (mMediaController.isPlayPause()) {
            if (mPauseView != null) {
                mPauseView.onHide();
            }
            mMediaController.startPlay();
            // Turning auto-hide on here makes the scheduleHide that follows each resume hide the
            // bar 5 s after the last key.
            mAutoHide = true;
        }
    }
}
