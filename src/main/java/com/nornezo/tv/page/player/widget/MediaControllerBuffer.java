/*
 * Shows a full-screen buffering overlay for the player with a title, an optional tip line and a
 * live download-speed readout, driven by the media controller's child-view callbacks. Showing it
 * starts a once-per-second loop: a posted runnable samples the device's total received bytes,
 * turns the change into kilobytes and rewrites the speed text, then schedules itself again. Hiding
 * the view or detaching it from the window removes that runnable, which ends the loop. The
 * background flag is read when the overlay is shown and reset to true on every hide, while the
 * player lifecycle callbacks only log.
 */
package com.nornezo.tv.page.player.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.nornezo.tv.R;
import com.nornezo.tv.manage.player.IMediaControlView;

import java.util.List;

public class MediaControllerBuffer extends ConstraintLayout implements IMediaControllerChildView {
    private static final String TAG = "DBG_ControllerBuffer";

    private View mBackgroundV;
    private TextView mNameTV;
    private TextView mBufferSpeedTV;
    private TextView mOperationalTipsTV;
    private MediaController mMediaController;

    /**
     * Format pattern from resources; it receives the kilobyte figure as its only argument, an
     * Integer on the first update and a Long after that.
     */
    private String mBufferSpeedTips;
    /**
     * Device-wide received-byte total at the previous sample, the baseline that the next sample
     * subtracts from.
     */
    private long mTotalRXBytes;
    /**
     * Read only in onShow, so a value set through setShowWithBackground affects the next showing;
     * onHide puts it back to true.
     */
    private boolean mIsWithBackground = true;

    public MediaControllerBuffer(Context context) {
        super(context);
        init(context);
    }

    public MediaControllerBuffer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaControllerBuffer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_media_controller_buffer, this, true);

        mBackgroundV = findViewById(R.id.controller_buffer_bg_v);
        mNameTV = findViewById(R.id.controller_buffer_name_tv);
        mOperationalTipsTV = findViewById(R.id.controller_buffer_operational_tips_tv);
        mBufferSpeedTV = findViewById(R.id.controller_buffer_speed_tv);

        mBufferSpeedTips = context.getString(R.string.buffer_speed_tips);
    }

    /**
     * 设置显示在屏上的背景
     *
     * @param isWithBackground true 显示背景图，显示黑色背景
     */
    public void setShowWithBackground(boolean isWithBackground) {
        mIsWithBackground = isWithBackground;
    }

    /**
     * Match-parent size centred in a FrameLayout, so the overlay covers the whole area of a
     * FrameLayout parent.
     */
    public ViewGroup.LayoutParams prepareLayoutParams() {
        return new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
    }

    public void setOperationalTips(String operationalTips) {
        // Null or empty tips are ignored, so the text from the layout or from an earlier call
        // stays.
        if (TextUtils.isEmpty(operationalTips)) {
            return;
        }
        mOperationalTipsTV.setText(operationalTips);
    }

    public void setTitle(String title) {
        mNameTV.setText(title);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the speed loop so that no further update is posted to a view that has left the
        // window.
        removeCallbacks(mUpdateBufferSpeedRunnable);
    }

    @Override
    public boolean isAutoHide() {
        Log.d(TAG, "isAutoHide()...");
        // Returning false keeps the overlay up until onHide is called, instead of hiding it on a
        // timer.
        return false;
    }

    @Override
    public void onShow(IMediaControlView mediaController) {
        // A second onShow while visible returns early, so only one speed loop runs at a time.
        if (isShown()) {
            Log.w(TAG, "onShow() BufferView 正在显示");
            return;
        }

        setVisibility(VISIBLE);
        // Shows 0 at once and records the first byte baseline; the first real figure appears about
        // a second later.
        updateBufferSpeed(0);

        if(mIsWithBackground) {
            mBackgroundV.setVisibility(VISIBLE);
        } else {
            mBackgroundV.setVisibility(GONE);
        }
    }

    @Override
    public void onHide(IMediaControlView mediaController) {
        setVisibility(GONE);
        // Removing the runnable ends the loop, so a hidden overlay stops sampling traffic.
        removeCallbacks(mUpdateBufferSpeedRunnable);
        mIsWithBackground = true;
    }

    @Override
    public boolean onConsumeKey(KeyEvent keyEvent) {
        Log.d(TAG, "onConsumeKey() keyCode: " + keyEvent.getKeyCode());
        // Never consumes a key, so every key event goes on to other handlers.
        return false;
    }

    @Override
    public List<IMediaControllerChildView> getRelativeViews() {
        Log.d(TAG, "getRelativeViews()...");
        return null;
    }

    @Override
    public void setRelativeViews(IMediaControllerChildView[] relativeViews) {
        Log.d(TAG, "setRelativeViews()...");
    }

    @Override
    public void clear() {
        Log.d(TAG, "clear()...");
    }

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
        Log.d(TAG, "onSeeking()...");
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onSeekComplete()...");
    }

    @Override
    public void onProgress(int position, int duration, int bufferingPercent) {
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
    public void onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.d(TAG, "onError()...");
    }
    @Override
    public void onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        Log.d(TAG, "onInfo()...");
    }

    @Override
    public void onStatusChanged(MediaPlayer mediaPlayer, int status) {
        Log.d(TAG, "onStatusChanged()...");
    }

    @Override
    public void onAdStatusChanged(int type, int status) {
        Log.d(TAG, "onAdStatusChanged()...");
    }

    @Override
    public void onWasuError(int errorCode, String msg) {
        Log.w(TAG, "onWasuError() " + errorCode + " msg: " + msg);
    }

    @Override
    public void onWasuPlayLimit(int errorCode, String msg) {
        Log.d(TAG, "onWasuPlayLimit()...");
    }

    private Runnable mUpdateBufferSpeedRunnable = () -> {
        // Counts bytes received since the last sample, which was taken about a second earlier, so
        // dividing by 1024 gives roughly kilobytes per second. For example, totals of 5,000,000
        // then 5,512,000 give 512,000 / 1024 = 500. The count covers all traffic on the device,
        // not only this player.
        long deltaRxBytes = TrafficStats.getTotalRxBytes() - mTotalRXBytes;
        updateBufferSpeed(deltaRxBytes / 1024);
    };

    private void updateBufferSpeed(Object buffer) {
        mBufferSpeedTV.setText(String.format(mBufferSpeedTips, buffer));
        // The baseline is read after the text is set and just before the next post, so each sample
        // covers the following delay.
        mTotalRXBytes = TrafficStats.getTotalRxBytes();
        // Re-posts the runnable, which calls back into this method; the cycle continues until
        // removeCallbacks runs in onHide or onDetachedFromWindow.
        postDelayed(mUpdateBufferSpeedRunnable, 1000);
    }

    private Observer<Integer> mPlayIndexObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer integer) {
            mNameTV.setText(mMediaController.getPlayTitle());
        }
    };

}
