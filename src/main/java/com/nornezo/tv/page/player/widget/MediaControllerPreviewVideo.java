/*
 * Preview pane that plays a muted small video of another channel while the user browses with Up
 * and Down, and switches the main player to it on Enter. onShow copies the playing classification
 * and channel indices from ChannelDataHelper, and play asks the helper for the next or previous
 * ChannelMode, passing this view as the IChannelIndexHolder, then builds a fresh VideoView for it.
 * A loading overlay stays until the player is prepared, an error overlay replaces the video on
 * failure, and the pane hides itself after five seconds without browsing keys. onHide resets both
 * indices to -1 and tears the video down.
 */
package com.nornezo.tv.page.player.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.media.MediaItem;
import com.media.MediaUtil;
import com.nornezo.tv.R;
import com.nornezo.tv.manage.player.IMediaControlView;
import com.nornezo.tv.page.player.model.ChannelDataHelper;
import com.nornezo.tv.page.player.model.ChannelMode;
import com.nornezo.tv.page.player.model.IChannelIndexHolder;
import com.nornezo.tv.page.player.model.ProgramModel;
import com.nornezo.tv.util.PlayerConfigFactory;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class MediaControllerPreviewVideo extends ConstraintLayout implements IChannelIndexHolder {

    public static final String TAG = "PreviewVideo";

    /**
     * Volume for both channels once the preview is prepared, so the preview is silent.
     */
    public static final float MUTE = 0f;
    /**
     * Marks the classification and channel indices as unset; onHide stores it in both.
     */
    private static final int INVALID_INDEX = -1;
    /**
     * Milliseconds before mAutoHideRunnable hides the pane; each Up or Down press restarts the
     * count.
     */
    private static final int AUTO_HIDE_MILLIS = 5000;

    private FrameLayout mVideoContainerLay;
    private TextView mNameTV;
    private TextView mSubNameTV;

    private VideoView mVideoView;
    private LiveMediaController mLiveMediaController;
    private MediaControllerPreviewVideoError mErrorView;
    private MediaControllerPreviewVideoLoading mLoadingView;
    private ChannelDataHelper mChannelDataHelper;
    /**
     * Direction for the next play: true after DPAD_DOWN, false after DPAD_UP; false until a key
     * sets it.
     */
    private boolean mIsNext;
    private int mCurrentClassificationIndex = INVALID_INDEX;
    private int mChannelIndex = INVALID_INDEX;

    public MediaControllerPreviewVideo(Context context) {
        super(context);
        init(context);
    }

    public MediaControllerPreviewVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaControllerPreviewVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Focusable so the requestFocus calls in onShow and setupVideoView can keep remote keys
        // coming to onKeyDown.
        setFocusable(true);
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.layout_live_controller_preview_video, this, true);
        setBackgroundResource(R.drawable.shape_controller_bg);
        mVideoContainerLay = findViewById(R.id.controller_preview_player_container_frameLay);
        mNameTV = findViewById(R.id.controller_preview_name_tv);
        mSubNameTV = findViewById(R.id.controller_preview_sub_name_tv);
    }

    /**
     * Runs when the new VideoView is prepared: drops the loading overlay and mutes the left and
     * right channels.
     */
    private MediaPlayer.OnPreparedListener mOnPreparedListener = mediaPlayer -> {
        hideLoadingView();
        mediaPlayer.setVolume(MUTE, MUTE);
    };

    /**
     * Returning true tells MediaPlayer the error is handled, so no completion callback follows;
     * the VideoView is removed before the error overlay is added to the same container.
     */
    private MediaPlayer.OnErrorListener mOnErrorListener = (mediaPlayer, what, extra) -> {
        destroyVideoView();
        hideLoadingView();
        showErrorView();
        return true;
    };

    /**
     * Each play builds a new VideoView, so the old one is stopped and removed first and the
     * container holds at most one. setZOrderOnTop puts its surface above the window, and
     * requestFocus keeps focus on this layout rather than on the new child.
     */
    private void setupVideoView() {
        destroyVideoView();
        mVideoView = new VideoView(getContext());
        mVideoView.setOnPreparedListener(mOnPreparedListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.setZOrderOnTop(true);
        mVideoContainerLay.addView(mVideoView);
        requestFocus();
    }

    /**
     * Does nothing when no video exists, so it can run on every hide, error or new play.
     */
    private void destroyVideoView() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoContainerLay.removeView(mVideoView);
            mVideoView = null;
        }
    }

    public ViewGroup.LayoutParams prepareLayoutParams() {
        return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
    }

    private void play() {
        // If the helper finds no channel, or the channel has no play URL, nothing changes: the
        // previous video and texts stay as they were.
        final ChannelMode channelModel = mChannelDataHelper.tryToFindOneChannelModel(mIsNext, this);
        if (channelModel == null || TextUtils.isEmpty(channelModel.getPlayUrl())) {
            Log.w(TAG, "play() channelModel is null or play url empty");
            return;
        }

        // Texts are set first, then the error overlay is cleared, a new VideoView is added, and
        // the loading overlay goes in after it as the later child of the container.
        showProgram(channelModel);
        hideErrorView();
        setupVideoView();
        showLoadingView();

        final MediaItem mediaConfig = PlayerConfigFactory.createMediaConfig();
        // The cover URL is set from resultUrl before resultUrl is reassigned, so the cover never
        // receives the channel's play address.
        String resultUrl = "";
        mediaConfig.setCoverUrl(resultUrl);
        mediaConfig.setExtraTag("n/a");
        mediaConfig.setAutoPlay(true);
        mediaConfig.setSourceType(1);

        // The raw play URL goes through resolveUrl and then addAuthKey with the same media config;
        // the final string is what VideoView plays.
        resultUrl = channelModel.getPlayUrl();
        resultUrl = MediaUtil.resolveUrl(getContext(), resultUrl, mediaConfig);
        resultUrl = MediaUtil.addAuthKey(getContext(), resultUrl, mediaConfig);

        mVideoView.setVideoPath(resultUrl);
        mVideoView.start();
    }

    /**
     * Commits the browsed channel: the main controller plays the current classification and
     * channel indices and the pane hides. It needs onShow to have stored mLiveMediaController and
     * mChannelIndex to be a valid position in that classification's list, since get() throws
     * otherwise.
     */
    private void changePlayChannelByIndex() {
        if (mChannelDataHelper == null) {
            Log.w(TAG, "changePlayChannelByIndex() mChannelDataHelper is null");
            return;
        }

        final List<ChannelMode> channelModels = mChannelDataHelper.getChannelModelListByIndex(mCurrentClassificationIndex);
        ChannelMode channelMode = channelModels.get(mChannelIndex);
        mLiveMediaController.play(mCurrentClassificationIndex, mChannelIndex);
        onHide(mLiveMediaController);
    }

    /**
     * The overlay is created once and reused; the parent check stops it being added twice, which
     * would throw because a view can have only one parent.
     */
    private void showLoadingView() {
        if (mLoadingView == null) {
            mLoadingView = new MediaControllerPreviewVideoLoading(getContext());
        }
        if (mLoadingView.getParent() == null) {
            mVideoContainerLay.addView(mLoadingView);
        }
    }

    private void hideLoadingView() {
        mVideoContainerLay.removeView(mLoadingView);
    }

    /**
     * Same create-once, add-once pattern as the loading overlay.
     */
    private void showErrorView() {
        if (mErrorView == null) {
            mErrorView = new MediaControllerPreviewVideoError(getContext());
        }
        if (mErrorView.getParent() == null) {
            mVideoContainerLay.addView(mErrorView);
        }
    }

    private void hideErrorView() {
        mVideoContainerLay.removeView(mErrorView);
    }

    /**
     * The title joins the formatted position and short name with a space, so "012" and "News" give
     * "012 News". With no current program name the subtitle shows a loading string and the program
     * list is requested through the main controller; mOnAssetDataListener fills the subtitle in
     * later.
     */
    private void showProgram(@NotNull ChannelMode channelModel) {
        final String formatPos = channelModel.getFormatPos();
        final String shortName = channelModel.getShortName();
        mNameTV.setText(formatPos + " " + shortName);

        final String programName = channelModel.getCurrentProgramName();
        if (!TextUtils.isEmpty(programName)) {
            final String formatTimeName = channelModel.getCurrentProgramTime() + " " + programName;
            mSubNameTV.setText(formatTimeName);
        } else {
            mSubNameTV.setText(R.string.program_name_loading);
            mLiveMediaController.requestAssetModelListByChannelMode(channelModel, mChannelDataHelper.getPlayingClassificationIndex(), mOnAssetDataListener);
        }
    }

    private ChannelDataHelper.OnAssetDataListener mOnAssetDataListener = new ChannelDataHelper.OnAssetDataListener() {
        @Override
        public void onAssetDataReady(boolean hasData, int position, ProgramModel programModel) {
            // Checks for a null model, a missing or empty body and a null entry at the current
            // program index before writing "time name", such as "20:00 Evening News".
            if (programModel == null || programModel.getBody() == null || programModel.getBody().isEmpty() || programModel.getBody().get(programModel.getCurrentProgramIndex()) == null) {
                return;
            }
            ProgramModel.Body body = programModel.getBody().get(programModel.getCurrentProgramIndex());
            final String formatTimeName = body.getProgramTime() + " " + body.getProgramName();
            mSubNameTV.setText(formatTimeName);
        }
    };

    /**
     * Skips when already on screen, when no controller is given, or when there is no channel data.
     * The controller is cast to LiveMediaController without a check, so it must be one. It starts
     * from the channel the main player is on, play passes the last stored direction to the helper,
     * then focus is taken and the auto-hide timer armed.
     */
    public void onShow(IMediaControlView mediaControlView) {
        if (isShown() || mediaControlView == null || mChannelDataHelper == null || !mChannelDataHelper.hasChannelData()) {
            Log.w(TAG, "onShow() is showing or data is empty");
            return;
        }

        setVisibility(VISIBLE);
        mLiveMediaController = (LiveMediaController) mediaControlView;
        setCurrentClassificationIndex(mChannelDataHelper.getPlayingClassificationIndex());
        setCurrentChannelIndex(mChannelDataHelper.getPlayingChannelIndex());
        play();
        requestFocus();
        autoHide();
    }

    private Runnable mAutoHideRunnable = new Runnable() {
        @Override
        public void run() {
            onHide(mLiveMediaController);
        }
    };

    /**
     * Removing before posting leaves at most one pending hide, so each call restarts the full five
     * seconds.
     */
    private void autoHide() {
        removeCallbacks(mAutoHideRunnable);
        postDelayed(mAutoHideRunnable, AUTO_HIDE_MILLIS);
    }

    /**
     * Cancels the timer first so a pending hide cannot run after this one; the indices go back to
     * -1, the VideoView is stopped and removed, and the error overlay is taken away.
     */
    public void onHide(IMediaControlView mediaControlView) {
        removeCallbacks(mAutoHideRunnable);
        setVisibility(GONE);
        setCurrentClassificationIndex(INVALID_INDEX);
        setCurrentChannelIndex(INVALID_INDEX);
        destroyVideoView();
        hideErrorView();
    }

    public void setChannelDataHelper(ChannelDataHelper channelDataHelper) {
        mChannelDataHelper = channelDataHelper;
    }

    /**
     * Any other key code leaves the previous direction unchanged.
     */
    public void setIsNext(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                mIsNext = false;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                mIsNext = true;
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Up and Down restart the timer before switching the preview, Center and Enter commit,
        // Back hides; these return true and other keys go to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                autoHide();
                setIsNext(keyCode);
                play();
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                changePlayChannelByIndex();
                return true;
            case KeyEvent.KEYCODE_BACK:
                onHide(mLiveMediaController);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The two indices live in this view; play hands the view to the helper as IChannelIndexHolder,
     * and both read -1 while the pane is hidden.
     */
    @Override
    public int getCurrentClassificationIndex() {
        return mCurrentClassificationIndex;
    }

    @Override
    public int getCurrentChannelIndex() {
        return mChannelIndex;
    }

    @Override
    public void setCurrentClassificationIndex(int index) {
        mCurrentClassificationIndex = index;
    }

    @Override
    public void setCurrentChannelIndex(int index) {
        mChannelIndex = index;
    }
}
