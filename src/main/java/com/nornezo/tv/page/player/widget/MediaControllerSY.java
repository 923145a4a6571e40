/*
 * Time-shift controller for a live channel. The seek bar spans from today's start (mStartTime) to
 * an end time held in mDuration, and a one-second task moves both the playhead and the end
 * forward. Left and right keys move the playhead by a step that grows with each press. One second
 * after the last press, the controller hides and either plays live or starts time-shifted playback
 * at the chosen moment. mCurrentPlayTime, mDuration and mStartTime are shared by every path, and
 * mStartTime is refreshed only in getProgress. setChannelDataHelper must be called before onShow
 * will show anything.
 */
package com.nornezo.tv.page.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nornezo.tv.R;
import com.nornezo.tv.manage.player.IMediaControlView;
import com.nornezo.tv.page.player.model.ChannelDataHelper;
import com.nornezo.tv.page.player.model.ProgramModel;
import com.nornezo.tv.util.TimeUtils;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class MediaControllerSY extends ConstraintLayout implements SeekBar.OnSeekBarChangeListener {

    public  static final String TAG = "ControllerSY";
    /**
     * Each seek step is getMax() / TOTAL_SIZE ms, roughly 1% of the bar, scaled by
     * INCREMENT_DELTA.
     */
    private static final int    TOTAL_SIZE = 100;
    /**
     * Static and mutable, so the value is shared by all instances. Each seek key press multiplies
     * it by 1.01, and mSYSeekTask resets it to 1. For example, after 10 presses it is about 1.105.
     */
    private static       float  INCREMENT_DELTA = 1f;
    /**
     * Holds a yyyyMMddHHmmss stamp, not milliseconds. It is compared as a number against the
     * target stamp in mSYSeekTask.
     */
    private static final String MILLIS_2019    = "20190101000000";

    private long mStartTime;
    private long mCurrentPlayTime;
    /**
     * This is an absolute end time in epoch milliseconds, not a length. -1 means no tick has
     * started yet, and onShow checks for that value.
     */
    private long mDuration = -1L;
    private int mProgramIndex;
    private float mCurrentTimeIndicatorStartX;

    private TextView mPlayingNameTV;
    private TextView mCurrentTimeTV;
    private TextView mDurationTV;

    private ImageView mSeekIndicatorImgV;
    private TextView  mSeekIndicatorTV;

    private SeekBar      mSeekBar;
    private TextView     mCurrentTimeIndicatorTV;

    private ChannelDataHelper mChannelDataHelper;
    private ProgramModel      mCurrentProgramModel;

    private LiveMediaController mMediaController;

    /**
     * Stores the program model that arrives after onShow's asset request. updateProgramName does
     * nothing until this has run.
     */
    private ChannelDataHelper.OnAssetDataListener mOnAssetDataListener = new ChannelDataHelper.OnAssetDataListener() {
        @Override
        public void onAssetDataReady(boolean success, int programIndex, ProgramModel programModel) {
            mCurrentProgramModel = programModel;
        }
    };

    /**
     * Moves the playhead and the end forward together, so the gap between them stays the same,
     * then reposts itself. rewind and fastForward cancel it, and only startUpdateSeekBarTask
     * starts it again.
     */
    private Runnable mUpdateSeekBarTask = new Runnable() {
        @Override
        public void run() {

            mCurrentPlayTime += 1000L;
            mDuration        += 1000L;

            setupSeekBar(getProgress(), mDuration);

            postDelayed(this, 1000L);
        }
    };

    /**
     * Commits a seek one second after the last arrow key press. When fastForward clamps the
     * position to the end, mCurrentPlayTime equals mDuration and live play is used. Otherwise
     * playSY receives the program index and the target stamp.
     */
    private Runnable mSYSeekTask = new Runnable() {
        @Override
        public void run() {

            onHide(mMediaController);
            INCREMENT_DELTA = 1f;

            String dateStr = TimeUtils.formatDate(new Date(mCurrentPlayTime), "yyyyMMddHHmmss");
            // A target stamp earlier than MILLIS_2019 shows a toast and starts no playback.
            if (Long.valueOf(dateStr) < Long.valueOf(MILLIS_2019)) {
                Toast.makeText(getContext(), "无法時移到当前时间，请按返回鍵退出时移并更新系统时间", Toast.LENGTH_SHORT).show();
                return;
            }

            if (mCurrentPlayTime == mDuration) {

                mMediaController.play(mChannelDataHelper.getPlayingClassificationIndex(),
                        mChannelDataHelper.getPlayingChannelIndex());

            } else {
                mMediaController.playSY(mChannelDataHelper.getPlayingClassificationIndex(),
                        mChannelDataHelper.getPlayingChannelIndex(),
                        mProgramIndex,
                        dateStr);

            }
        }
    };

    /**
     * Posted by autoHide, and cancelled by onHide and by each new autoHide call.
     */
    private Runnable mAutoHideRunnable = new Runnable() {
        @Override
        public void run() {
            onHide(mMediaController);
        }
    };

    public MediaControllerSY(Context context) {
        super(context);
        init(context);
    }

    public MediaControllerSY(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaControllerSY(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        // Makes the view focusable, so the requestFocus call in onShow can route key presses to
        // onKeyDown.
        setFocusable(true);
        LayoutInflater.from(context).inflate(R.layout.layout_media_controller_sy, this, true);
        setBackgroundResource(R.drawable.shape_controller_bg);

        mPlayingNameTV    = (TextView) findViewById(R.id.controller_sy_playing_name_tv);
        mCurrentTimeTV    = (TextView) findViewById(R.id.controller_sy_current_time_tv);
        mDurationTV       = (TextView) findViewById(R.id.controller_sy_duration_time_tv);

        mSeekIndicatorImgV = (ImageView) findViewById(R.id.controller_sy_seek_indicator_imgv);
        mSeekIndicatorTV   = (TextView) findViewById(R.id.controller_sy_seek_indicator_tv);

        mSeekBar = (SeekBar) findViewById(R.id.controller_sy_seek_bar);
        mSeekBar.setOnSeekBarChangeListener(this);

        mCurrentTimeIndicatorTV = (TextView) findViewById(R.id.controller_sy_current_time_indicator_tv);
        // The label's base x is the seek bar's left edge plus its left padding.
        // updateCurrentTimeIndicator measures offsets from this point.
        mCurrentTimeIndicatorStartX = mSeekBar.getLeft() + mSeekBar.getPaddingLeft();
        mCurrentTimeIndicatorTV.setTranslationX(mCurrentTimeIndicatorStartX);

    }

    /**
     * Progress and max are both milliseconds since mStartTime. For example, with an end time of
     * 10:00 today, max is 36,000,000. A full day of 86,400,000 ms fits in an int. Any exception,
     * including one from updateProgramName, is caught and printed.
     */
    private void setupSeekBar(int progress, long duration) {

        try {
            final String defaultDateFormat = "HH:mm:ss";
            final String dateStr = TimeUtils.formatMillis(mCurrentPlayTime, defaultDateFormat);
            mCurrentTimeTV.setText(dateStr);

            mCurrentTimeIndicatorTV.setText(dateStr);

            // Milliseconds from the start of today to the end time. mStartTime is assigned only in
            // getProgress.
            int max = (int) (duration - mStartTime);
            mDurationTV.setText(TimeUtils.formatMillis(duration, defaultDateFormat));
            mSeekBar.setMax(max);
            mSeekBar.setProgress(progress);

            updateProgramName();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the playing flag on the body at the model's current index, then finds the program
     * covering mCurrentPlayTime by its yyyyMMddHHmmss value and shows that program's name.
     */
    private void updateProgramName() {

        if (mCurrentProgramModel == null || mCurrentProgramModel.getBody() == null || mCurrentProgramModel.getBody().isEmpty()) {
            return;
        }

        // clear old playing indicator
        ProgramModel.Body oldBody = mChannelDataHelper.getBodyByIndex(mCurrentProgramModel, mCurrentProgramModel.getCurrentProgramIndex());
        if (oldBody != null) {
            oldBody.setPlaying(false);
        }

        mProgramIndex = mChannelDataHelper.getProgramIndexByTime(mCurrentProgramModel.getBody(),
                Long.parseLong(
                        TimeUtils.formatDate(
                                new Date(mCurrentPlayTime), "yyyyMMddHHmmss")));

        // An out-of-range index throws here. setupSeekBar, the only caller, catches that
        // exception.
        mPlayingNameTV.setText(mCurrentProgramModel.getBody().get(mProgramIndex).getProgramName());
    }

    /**
     * Centres the time label over the thumb. For example, progress 18,000,000 of max 36,000,000 is
     * 0.5. On an 800 px bar that gives 400 px, and a 100 px label then sits at startX + 400 - 50.
     */
    private void updateCurrentTimeIndicator(int progress) {

        if (mCurrentTimeIndicatorTV == null) {
            return;
        }
        final float halfIndicatorWidth = mCurrentTimeIndicatorTV.getMeasuredWidth() / 2.0f;
        final float seekBarWidth = mSeekBar.getMeasuredWidth();

        float percent = ((float) progress) * 1.0f / ((float) mSeekBar.getMax()) * 1.0f;
        float translationXForSeekBar = percent * seekBarWidth; // 将seekbar的当前progress 转化为  textview 的 translation x

        float translationX = mCurrentTimeIndicatorStartX  + translationXForSeekBar - halfIndicatorWidth;

        mCurrentTimeIndicatorTV.setTranslationX(translationX);
    }

    /**
     * Removing the pending callback first means the 5-second countdown always restarts from the
     * latest call.
     */
    private void autoHide() {

        removeCallbacks(mAutoHideRunnable);
        postDelayed(mAutoHideRunnable, 5 * 1000L);
    }

    /**
     * Fills a FrameLayout parent.
     */
    public ViewGroup.LayoutParams prepareLayoutParams() {
        return new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
    }

    // *****************************   SeekBar  start  */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Also fires for programmatic setProgress calls, so the label follows the ticks and the
        // seeks as well as user drags.
        updateCurrentTimeIndicator(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
    // *****************************   SeekBar  end  */

    public void setChannelDataHelper(ChannelDataHelper channelDataHelper) {

        // A null helper is ignored, and the previous one is kept.
        if (channelDataHelper == null) {
            return;
        }

        mChannelDataHelper = channelDataHelper;
    }

    /**
     * Removing the tick first keeps a single chain running. Live mode puts the end at the start
     * time, at the live edge. Otherwise the end is the server's current time.
     */
    public void startUpdateSeekBarTask(boolean isLive, String startAtForPlayer) {

        removeCallbacks(mUpdateSeekBarTask);

        mCurrentPlayTime = TimeUtils.parseToMillis(startAtForPlayer , "yyyyMMddHHmmss");
        mDuration        = isLive ? mCurrentPlayTime : TimeUtils.serverTimeMillis();

        setupSeekBar(getProgress(), mDuration);

        postDelayed(mUpdateSeekBarTask, 1000L);
    }

    /**
     * Besides returning the playhead offset from today's start, this resets mStartTime.
     * setupSeekBar computes max from that value, and rewind and fastForward reuse it.
     */
    private int getProgress() {
        mStartTime      = TimeUtils.todayStartMillis();
        return (int) (mCurrentPlayTime - mStartTime);
    }

    public void onShow(@NotNull IMediaControlView mediaControlView) {

        // Already-visible views and a missing channel helper return early, so the asset request
        // below is not repeated while shown.
        if (isShown() || mChannelDataHelper == null) {
            Log.d(TAG, "onShow() 正在显示或者数据为空");
            return;
        }

        setVisibility(VISIBLE);

        // The tick is started only once, on the first show, at the current server time in live
        // mode.
        if (mDuration == -1L) {
            startUpdateSeekBarTask(true, TimeUtils.formatServerTime("yyyyMMddHHmmss"));
        }

        // The cast requires a LiveMediaController. The asset list answer arrives later through
        // mOnAssetDataListener.
        mMediaController = (LiveMediaController) mediaControlView;
        mMediaController.requestAssetModelListByChannelMode(mChannelDataHelper.getCurrentChannelModel(),
                mChannelDataHelper.getPlayingClassificationIndex(),
                mOnAssetDataListener);

        requestFocus();
        autoHide();
    }

    /**
     * Cancelling mSYSeekTask means a Back press within a second of the last arrow press drops that
     * seek. The tick task is not cancelled here.
     */
    public void onHide(IMediaControlView mediaControlView) {

        setVisibility(GONE);
        hideSeekIndicator();

        removeCallbacks(mSYSeekTask);
        removeCallbacks(mAutoHideRunnable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every key, including those passed to super, restarts the auto-hide countdown.
        autoHide();

        switch (keyCode) {

            case KeyEvent.KEYCODE_DPAD_LEFT:

                rewind();
                return true;

            case KeyEvent.KEYCODE_DPAD_RIGHT:

                fastForward();
                return true;

            case KeyEvent.KEYCODE_BACK:

                onHide(mMediaController);
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void rewind() {

        removeCallbacks(mSYSeekTask);
        removeCallbacks(mUpdateSeekBarTask);

        INCREMENT_DELTA *= 1.01f;
        // getMax() / TOTAL_SIZE is integer division, done before the float multiply. For example,
        // max 36,000,000 gives 360,000 × 1.01 = 363,600 ms back. The result is clamped at 0, which
        // is today's start.
        int progress = Math.max((int) (mSeekBar.getProgress() - mSeekBar.getMax() / TOTAL_SIZE * INCREMENT_DELTA), 0);

        mCurrentPlayTime = mStartTime + progress;
        // The end is refreshed to the server's current time, so the bar's range keeps up while the
        // tick is stopped.
        mDuration        = TimeUtils.serverTimeMillis();

        setupSeekBar(progress, mDuration);

        showSeekIndicator(false);

        // Each press pushes the commit back, so only the final position is played.
        postDelayed(mSYSeekTask, 1000L);

    }

    public void fastForward() {

        removeCallbacks(mSYSeekTask);
        removeCallbacks(mUpdateSeekBarTask);

        INCREMENT_DELTA *= 1.01f;
        mDuration  = TimeUtils.serverTimeMillis();
        // The forward step is clamped to the server's current time, so playback cannot seek past
        // now.
        int progress = Math.min((int) (mSeekBar.getProgress() + mSeekBar.getMax() / TOTAL_SIZE * INCREMENT_DELTA), (int) (mDuration - mStartTime));

        mCurrentPlayTime = mStartTime + progress;

        setupSeekBar(progress, mDuration);

        showSeekIndicator(true);

        postDelayed(mSYSeekTask, 1000L);
    }


    /**
     * Picks the forward or retreat icon and text and shows both. hideSeekIndicator, called from
     * onHide, is the only place they are hidden again.
     */
    private void showSeekIndicator(boolean isFastForward) {

        int imgDrawableId;
        int textId;

        if (isFastForward) {
            imgDrawableId = R.drawable.icon_wasulive_forward;
            textId = R.string.fast_forward;
        } else {
            imgDrawableId = R.drawable.icon_wasulive_retreat;
            textId = R.string.retreat;
        }

        mSeekIndicatorImgV.setImageResource(imgDrawableId);
        mSeekIndicatorImgV.setVisibility(VISIBLE);

        mSeekIndicatorTV.setText(textId);
        mSeekIndicatorTV.setVisibility(VISIBLE);

    }

    private void hideSeekIndicator() {
        mSeekIndicatorImgV.setVisibility(GONE);
        mSeekIndicatorTV.setVisibility(GONE);
    }
}
