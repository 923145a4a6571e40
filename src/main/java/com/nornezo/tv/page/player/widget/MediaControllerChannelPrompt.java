/*
 * Shows a timed channel banner near the bottom of the player with the channel number and short
 * name, or a centred name for carousel channels, plus the current program's name and time. A
 * ChannelDataHelper must be set first. onShow then asks the LiveMediaController to load the
 * program list for the helper's current channel and classification, and the listener fills the
 * views when the data arrives. The banner hides itself three seconds after showing, on the back
 * key, or when onHide is called, and each hide removes the pending timer.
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
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nornezo.tv.R;
import com.nornezo.tv.manage.player.IMediaControlView;
import com.nornezo.tv.page.player.model.ChannelDataHelper;
import com.nornezo.tv.page.player.model.ChannelMode;
import com.nornezo.tv.page.player.model.ProgramModel;

import org.jetbrains.annotations.NotNull;

/**
 * 频道提示框
 */
public class MediaControllerChannelPrompt extends ConstraintLayout {
    private static final String TAG = "DBG_ChannelPrompt";
    //频道提示框持续时间
    private static final int AUTO_HIDE_MILLIS = 3 * 1000;

    //通道ID
    private TextView mChannelIdTV;
    //通道名称
    private TextView mChannelNameTV;
    //通道名称 数字前后居中 例: 直播回看
    private TextView mChannelNameCenterTV;
    //正在播放节目
    private TextView mCurrentPlayingNameTV;
    //正在播放时间
    private TextView mTimeTV;
    /**
     * Assigned in onShow from the controller passed in; it is the argument used when the banner
     * hides itself.
     */
    private LiveMediaController mMediaController;

    public MediaControllerChannelPrompt(Context context) {
        super(context);
        init(context);
    }

    public MediaControllerChannelPrompt(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaControllerChannelPrompt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The semi-transparent backing is set before inflating, so the inflated children draw over
        // it.
        setBackgroundResource(R.color.black_alpha_60);
        LayoutInflater.from(context).inflate(R.layout.media_controller_channel_prompt, this, true);
        mChannelIdTV = (TextView) findViewById(R.id.controller_channel_prompt_channel_id_tv);
        mChannelNameTV = (TextView) findViewById(R.id.controller_channel_prompt_channel_name_tv);
        mChannelNameCenterTV = (TextView) findViewById(R.id.controller_channel_prompt_channel_name_center_tv);
        mCurrentPlayingNameTV = (TextView) findViewById(R.id.controller_channel_current_playing_name_tv);
        mTimeTV = (TextView) findViewById(R.id.controller_channel_time_tv);
    }

    public ViewGroup.LayoutParams prepareLayoutParams() {
        // Fixed size from dimension resources, anchored bottom-centre in a FrameLayout parent and
        // lifted by the bottom margin.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                getResources().getDimensionPixelOffset(R.dimen.d_630dp),
                getResources().getDimensionPixelOffset(R.dimen.d_135dp),
                Gravity.BOTTOM | Gravity.CENTER);
        params.setMargins(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.d_80dp));
        return params;
    }

    private ChannelDataHelper mChannelDataHelper;

    /**
     * 数据来源帮助类 频道数据、节目单数据等
     */
    public void setChannelDataHelper(ChannelDataHelper channelDataHelper) {
        // Null is ignored, so once a helper is set it cannot be cleared through this method.
        if (channelDataHelper == null) {
            return;
        }
        mChannelDataHelper = channelDataHelper;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown()... keyCode " + keyCode);
        // Back closes the banner and is consumed; other keys go to the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            onHide(mMediaController);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onShow(@NotNull IMediaControlView mediaController) {
        // Without a helper there is nothing to request, so the banner stays hidden; a banner that
        // is already visible is neither refreshed nor re-timed.
        if (isShown() || mChannelDataHelper == null) {
            Log.d(TAG, "onShow()正在显示或者没数据");
            return;
        }
        setVisibility(VISIBLE);
        // The cast requires the controller to be a LiveMediaController; any other implementation
        // throws ClassCastException here.
        mMediaController = (LiveMediaController) mediaController;
        mMediaController.requestAssetModelListByChannelMode(mChannelDataHelper.getCurrentChannelModel(),
                mChannelDataHelper.getPlayingClassificationIndex(),
                mOnAssetDataListener);
        // The three-second timer counts from the request, not from when the data arrives.
        autoHide();
    }

    public void onHide(IMediaControlView mediaController) {
        Log.d(TAG, "onHide()...");
        removeCallbacks(mDelayHideTask);
        setVisibility(GONE);
    }

    /* 显示持续时间结束自动隐藏 */
    private void autoHide() {
        // Removing the pending task first makes a repeat call restart the countdown rather than
        // queue a second hide.
        removeCallbacks(mDelayHideTask);
        postDelayed(mDelayHideTask, AUTO_HIDE_MILLIS);
    }

    private Runnable mDelayHideTask = new Runnable() {
        @Override
        public void run() {
            onHide(mMediaController);
        }
    };

    private void updateView(ChannelMode channelMode, ProgramModel programModel) {
        if (channelMode != null) {
            // Carousel channels show only the centred short name; others show the formatted number
            // and the short name. Visibility is set in both branches, so a reused banner switches
            // between the two layouts.
            if (channelMode.isCarousel()) {
                mChannelIdTV.setVisibility(GONE);
                mChannelNameTV.setVisibility(GONE);
                mChannelNameCenterTV.setVisibility(VISIBLE);
                mChannelNameCenterTV.setText(channelMode.getShortName());
            } else {
                mChannelIdTV.setVisibility(VISIBLE);
                mChannelNameTV.setVisibility(VISIBLE);
                mChannelNameCenterTV.setVisibility(GONE);
                mChannelIdTV.setText(channelMode.getFormatPos());
                mChannelNameTV.setText(channelMode.getShortName());
            }

        }
        // Default text when the program list is missing or empty; in that case the time view keeps
        // whatever it held before.
        mCurrentPlayingNameTV.setText(getResources().getString(R.string.no_program));
        if (programModel != null && programModel.getBody() != null && !programModel.getBody().isEmpty()) {
            // The entry at the model's current program index supplies both name and time; that
            // index must lie within the body list.
            ProgramModel.Body body = programModel.getBody().get(programModel.getCurrentProgramIndex());
            mCurrentPlayingNameTV.setText(body.getProgramName());
            mTimeTV.setText(body.getProgramTime());
        }
    }

    private ChannelDataHelper.OnAssetDataListener mOnAssetDataListener = new ChannelDataHelper.OnAssetDataListener() {
        @Override
        public void onAssetDataReady(boolean isSuccess, int errCode, ProgramModel programModel) {
            // Runs whether or not isSuccess is true; a null model leaves the default program text.
            // The channel is read again from the helper when the data arrives.
            updateView(mChannelDataHelper.getCurrentChannelModel(), programModel);
        }
    };
}
