/*
 * Full-screen playback overlay for a TV player: it stacks buffering, seek bar, header, pause,
 * footer and pay-prompt child views, routes remote-control keys to them, and reacts to player
 * callbacks. setupMediaControl must run first, because it stores the IMediaControl, registers this
 * view as its listener and observes trial mode and screen state. The key handlers call the player
 * without a null check. Entering the FULL screen state makes the overlay visible and focused, and
 * any other state hides it along with its children. Ad status callbacks set a flag that blocks
 * seeking and the footer and turns Enter into opening the order plan page.
 */
package com.nornezo.tv.page.player.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.media.IMediaControl;
import com.media.IMediaListener;
import com.nornezo.tv.R;
import com.nornezo.tv.manage.player.IMediaControlView;
import com.nornezo.tv.manage.player.VideoViewModel;
import com.nornezo.tv.manage.player.VideoViewModelProvider;
import com.nornezo.tv.oem.OEMInvoke;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;
import com.nornezo.tv.page.detail.tools.Tools;
import com.nornezo.tv.page.player.PlayInfoViewModel;
import com.nornezo.tv.page.player.model.BasePlayInfo;

import java.util.List;

/**
 * 播控浮层
 */
public class MediaController extends FrameLayout implements IMediaListener, IMediaControlView {
    private static final String TAG = "DBG_MediaController";

    /**
     * Set only by setupMediaControl; until then the delegate methods below return 0 or false, or
     * do nothing.
     */
    private IMediaControl mPlayer;

    private MediaControllerHeaderPay mPromptPay;
    private MediaControllerSeekBar mSeekBar;
    private MediaControllerHeader mHeader;
    private MediaControllerPromptPause mPause;
    private MediaControllerBuffer mBufferView;
    private MediaControllerPromptFooter mPromptFooter;
    /**
     * Passed to the footer's constructor in init, so the two-argument constructor must set it
     * before init runs; the other constructors keep 1.
     */
    private int mPromptFooterType = 1;

    private PlayInfoViewModel mPlayInfoViewModel;

    /**
     * Changed only by onAdStatusChanged types 1 and 2, and read by every key handler.
     */
    private boolean mIsADPlaying = false;

    public MediaController(@NonNull Context context) {
        super(context);
        init(context);
    }

    public MediaController(Context context, int promptFooterType) {
        super(context);
        setPromptFooterType(promptFooterType);
        init(context);
    }

    public MediaController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Children are added in this order, so in the FrameLayout later ones (the pay prompt last)
     * draw above earlier ones. Each is hidden right after it is added, so the overlay starts with
     * nothing showing.
     */
    private void init(Context context) {
        setFocusable(true);
        setFocusableInTouchMode(true);

        mBufferView = new MediaControllerBuffer(context);
        addView(mBufferView, mBufferView.prepareLayoutParams());
        hideBufferView();

        mSeekBar = new MediaControllerSeekBar(context);
        mSeekBar.setMediaController(this);
        addView(mSeekBar, mSeekBar.prepareLayoutParams());

        mHeader = new MediaControllerHeader(context);
        addView(mHeader, mHeader.prepareLayoutParams());

        // showSeekBar hands the header over again after refreshing its title and rate tag.
        mSeekBar.setHeaderView(mHeader);
        hideSeekBar();

        mPause = new MediaControllerPromptPause(context);
        addView(mPause, mPause.prepareLayoutParams());
        hidePause();

        mPromptFooter = new MediaControllerPromptFooter(context, mPromptFooterType);
        addView(mPromptFooter, mPromptFooter.prepareLayoutParams());
        hidePromptFooter();

        mPromptPay = new MediaControllerHeaderPay(context);
        addView(mPromptPay, mPromptPay.prepareLayoutParams());
        mPromptPay.onHide(this);
    }


    private void setPromptFooterType(int type) {
        mPromptFooterType = type;
    }

    /**
     * Defaults to true; when false, Back is returned from onKeyDown as unconsumed instead of
     * leaving full screen.
     */
    private boolean mIsHandleKeyCodeBack = true;

    public void setHandleKeyCodeBack(boolean isHandleKeyCodeBack) {
        mIsHandleKeyCodeBack = isHandleKeyCodeBack;
    }

    /**
     * Notified only from onError; onWasuError hides the overlay without calling it.
     */
    private IMediaErrorListener mediaErrorListener;

    public void setOnMediaErrorListener(IMediaErrorListener l) {
        mediaErrorListener = l;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown() keyCode: " + event.getKeyCode());

        // MENU and DPAD_DOWN both open the footer, with definition selection on only for MENU: the
        // argument is the comparison with MENU, so it is false in the DOWN case. Left/right and
        // Enter report the key as consumed whatever their handler returns.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                showPromptFooter(KeyEvent.KEYCODE_MENU == keyCode);
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                showPromptFooter(KeyEvent.KEYCODE_MENU == keyCode);
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                handleKeyCodeLeftRight();
                return true;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                handleKeyEnter();
                return true;
            case KeyEvent.KEYCODE_BACK:
                return handleKeyCodeBack();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 处理 键值 Back 事件
     *
     * @return 是否消费掉此事件
     */
    private boolean handleKeyCodeBack() {
        // Returning false lets the key continue to other handlers.
        if (!mIsHandleKeyCodeBack) {
            return false;
        }

        exitFullScreen();
        return true;
    }


    /**
     * 处理 左右查看播放时间进度事件
     *
     * @return 是否消费掉此事件
     */
    private boolean handleKeyCodeLeftRight() {
        // Refused while an ad plays or the player is not in a playback state; otherwise the seek
        // bar appears with auto-hide on.
        if (isAdPlaying() || !mPlayer.isInPlaybackState()) {
            Log.w(TAG, "handleKeyCodeLeftRight() 广告是否正在播放: " + isAdPlaying() + " 是否播放中: " + mPlayer.isInPlaybackState());
            return false;
        }
        showSeekBar(true);
        return true;
    }


    public boolean showPromptFooter(boolean isShowDefinitionPrompt) {
        // Returns false without showing anything under the same ad and playback-state conditions
        // as seeking; the flag chooses whether the footer starts on definition selection.
        if (isAdPlaying() || !mPlayer.isInPlaybackState()) {
            Log.w(TAG, "showPromptFooter() 广告是否正在播放: " + isAdPlaying() + " 是否播放中: " + mPlayer.isInPlaybackState());
            return false;
        }
        mPromptFooter.setSelectDefinition(isShowDefinitionPrompt);
        mPromptFooter.onShow(this);
        return true;
    }

    public void hidePromptFooter() {
        mPromptFooter.onHide(this);
    }

    /**
     * 处理 确认键 暂停、播放、继续事件
     *
     * @return 是否消费掉此事件
     */
    private boolean handleKeyEnter() {
        // During an ad, Enter opens the order plan page instead of pausing.
        if (isAdPlaying()) {
            // 广告播放状态，点击 确认键进入 会员购买页面
            OEMInvoke.getInstance().openUserCenterOrderPlan(getContext());
            return true;
        }

        if (!mPlayer.isInPlaybackState()) {
            Log.w(TAG, "showPromptFooter() 广告是否正在播放: " + isAdPlaying() + " 是否播放中: " + mPlayer.isInPlaybackState());
            return false;
        }

        // Pauses and shows the seek bar without auto-hide; the pause prompt is shown and linked to
        // the seek bar only when isYouKuAsset is false.
        pausePlay();
        if (!isYouKuAsset()) {
            showPause();
            mSeekBar.setPauseView(mPause);
        }
        showSeekBar(false);
        return true;
    }


    /**
     * 添加 播放器 回调侦听 Observer
     */
    private void addPlayObserver(IMediaControl mediaControl, IMediaListener mediaListener) {
        if (mediaControl == null || mediaListener == null) {
            Log.w(TAG, "addPlayObserver() mediaControl or mediaListener is null");
            return;
        }
        mediaControl.addObserver(mediaListener);
    }

    private void removePlayObserver(IMediaControl mediaControl, IMediaListener mediaListener) {
        if (mediaControl == null || mediaListener == null) {
            Log.w(TAG, "removePlayObserver() mediaControl or mediaListener is null");
            return;
        }
        mediaControl.removeObserver(mediaListener);
    }


    /**
     * 添加控制 播放控制器 视图到播放容器中
     */
    @Override
    public void attachView(FrameLayout container) {
        Log.d(TAG, "attachView()...");
        // The overlay fills the container in both directions.
        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(this, lp);
    }

    /**
     * 绑定 MediaPlayer 数据 回调等事件
     */
    @Override
    public void setupMediaControl(IMediaControl iMediaControl, VideoViewModel viewModel) {
        Log.d(TAG, "setupMediaControl() mediaControl: " + iMediaControl + " videoViewModel: " + viewModel);
        mPlayer = iMediaControl;
        addPlayObserver(mPlayer, this);
        // Both the casts and the observe calls require the view's context to be a
        // FragmentActivity; the observers are bound to that activity's lifecycle.
        mPlayInfoViewModel = ViewModelProviders.of((FragmentActivity) getContext()).get(PlayInfoViewModel.class);
        mPlayInfoViewModel.getTrialMode().observe((FragmentActivity) getContext(), new Observer<PlayInfoViewModel.TRIAL_MODE>() {
            @Override
            public void onChanged(PlayInfoViewModel.TRIAL_MODE trial_mode) {
                // Only FREE hides the pay prompt here; TRIAL is checked when full screen is
                // entered.
                if (trial_mode == PlayInfoViewModel.TRIAL_MODE.FREE) {
                    mPromptPay.onHide(MediaController.this);
                }
            }
        });

        viewModel.getScreenState().observe((FragmentActivity) getContext(), new Observer<VideoViewModel.ScreenState>() {
            @Override
            public void onChanged(VideoViewModel.ScreenState state) {
                // FULL shows and focuses the overlay, shows the buffer view with background when
                // the player is not ready and no ad plays, and shows the pay prompt in TRIAL mode.
                // Any other state hides the pay prompt and the whole overlay.
                if (state == VideoViewModel.ScreenState.FULL) {
                    showController();

                    Log.d(TAG, "screen state full, !isInPlaybackState(): " + (!isInPlaybackState()) + " !isAdPlaying(): " + (!isAdPlaying()));
                    // 如果播放器 状态未就绪
                    if (!isInPlaybackState() && !isAdPlaying()) {
                        Log.d(TAG, "screen state full,  showBufferView with background true");
                        showBufferView(true);
                    }

                    if (mPlayInfoViewModel.simpleGetTrialMode() != null && mPlayInfoViewModel.simpleGetTrialMode() == PlayInfoViewModel.TRIAL_MODE.TRIAL) {
                        mPromptPay.onShow(MediaController.this);
                    }

                } else {
                    mPromptPay.onHide(MediaController.this);
                    hideController();
                }
            }
        });
    }

    /**
     * 方法说明：显示缓冲视图
     */
    private void showBufferView(boolean isWithBackground) {
        // The title is recomputed on every show so it follows the current play index.
        mBufferView.setShowWithBackground(isWithBackground);
        mBufferView.setTitle(getPlayTitle());
        mBufferView.onShow(this);
    }

    /**
     * 隐藏缓冲视图
     */
    private void hideBufferView() {
        mBufferView.onHide(this);
    }

    /**
     * 方法说明：显示 播放进度条
     *
     * @param isAutoHide 是否自动隐藏
     */
    public void showSeekBar(boolean isAutoHide) {
        // Header text is refreshed from the play info on every show; a null rate tag is passed
        // through as is.
        mHeader.setupNameAndBitRate(getPlayTitle(), getPlayRateTag());
        mSeekBar.setAutoHide(isAutoHide);
        mSeekBar.setHeaderView(mHeader);
        mSeekBar.onShow(this);
    }

    /**
     * 方法说明：隐藏播放进度条
     */
    public void hideSeekBar() {
        mSeekBar.onHide();
    }

    public void showPause() {
        mPause.onShow(this);
    }

    public void hidePause() {
        mPause.onHide();
    }


    /**
     * 显示播放 控制部分 & 缓冲动画
     */
    private void showController() {
        // Only the container is shown; child views keep their own visibility, and focus is
        // requested so key events reach onKeyDown.
        setVisibility(VISIBLE);
        requestFocus();
    }


    /**
     * 隐藏播放 控制部分 & 缓冲动画
     */
    private void hideController() {
        // The pay prompt is not hidden here; the screen-state observer hides it separately.
        setVisibility(GONE);
        hideBufferView();
        hidePause();
        hideSeekBar();
        hidePromptFooter();
    }


    public IMediaControl getPlayer() {
        return mPlayer;
    }

    public PlayInfoViewModel getPlayInfo() {
        return mPlayInfoViewModel;
    }


    /**
     * 方法说明：获取当前视频的标题
     */
    public String getPlayTitle() {

        PlayInfoViewModel infoViewModel = getPlayInfo();
        // Returns an empty string, never null, when the view model, base info or play index is
        // missing, as happens before setupMediaControl.
        if (infoViewModel == null) {
            Log.e(TAG, "getPlayTitle() playInfo is null");
            return "";
        }
        BasePlayInfo info = infoViewModel.getBasePlayInfo();
        if (info == null || infoViewModel.getPlayIndex().getValue() == null) {
            Log.e(TAG, "getPlayTitle() basePlayInfo is null or play index value is null");
            return "";
        }

        String playTitle = info.title;
        int seriesIndex = infoViewModel.getPlayIndex().getValue();// 当前播放分集索引，>= 10000 为花絮

        // assetType 3 appends an episode suffix. If the series list is missing or too short, an
        // index of 10000 or more gives tempIndex = index - 9999, so 10000 becomes 1 in the 花絮
        // suffix; a smaller index falls back to episode 1 in series_index.
        if (info.assetType == 3) {
            List<DetailSpecialBean> specialBeanList = infoViewModel.getSeriseList().getValue();
            if (specialBeanList == null || (specialBeanList.size() <= seriesIndex)) {
                if (seriesIndex >= 10000) {
                    int tempIndex = seriesIndex - 9999;
                    playTitle = playTitle + " 花絮" + Tools.getDeailEpisode(tempIndex);
                } else {
                    playTitle = playTitle + String.format(getResources().getString(R.string.series_index), 1);
                }
            } else {

                // 根据 实际播放 集数索引，判断是否为花絮
                if (infoViewModel.getPlayIndex().getValue() >= 10000
                        && infoViewModel.getSpecialList().getValue() != null) {

                    // An index at or above 10000 reads from the special list after subtracting
                    // 10000, so 10002 reads entry 2, whose title replaces the whole title. If that
                    // list is too short, the reduced index is used on the series list below.
                    seriesIndex -= 10000;
                    List<DetailSpecialBean> specialBeanList1 = infoViewModel.getSpecialList().getValue();

                    if (specialBeanList1.size() > seriesIndex) {
                        Log.e(TAG, "getPlayTitle() 获取的花絮标题");
                        playTitle = specialBeanList1.get(seriesIndex).title;
                        return playTitle;
                    }
                }

                DetailSpecialBean detailSpecialBean = specialBeanList.get(seriesIndex);
                // The entry's useType picks the format string (2 notice, 3 titbit, anything else
                // plain series); each is filled with the entry's episode.
                if (detailSpecialBean.useType == 2) {
                    playTitle = playTitle + String.format(getResources().getString(R.string.series_notice_index), detailSpecialBean.episode);
                } else if (detailSpecialBean.useType == 3) {
                    playTitle = playTitle + String.format(getResources().getString(R.string.series_titbit_index), detailSpecialBean.episode);
                } else {
                    playTitle = playTitle + String.format(getResources().getString(R.string.series_index), detailSpecialBean.episode);
                }

            }
        } else if (info.assetType == 2 || info.assetType == 0) {
            // Asset types 2 and 0 use the series entry's own title in place of the base title when
            // the index is in range; other asset types and out-of-range indexes keep the base
            // title.
            if (infoViewModel.getSeriseList().getValue() == null) {
                return playTitle;
            }
            if ((infoViewModel.getSeriseList().getValue().size() > seriesIndex)) {
                playTitle = infoViewModel.getSeriseList().getValue().get(seriesIndex).title;
                return playTitle;
            }

        }

        return playTitle;
    }


    /**
     * 获取当前码率标签
     */
    public String getPlayRateTag() {
        PlayInfoViewModel infoViewModel = getPlayInfo();
        if (infoViewModel == null || infoViewModel.getRateTag().getValue() == null) {
            // Returns null, not an empty string, when no rate tag is set.
            return null;
        }
        return infoViewModel.getRateTag().getValue();
    }


    /**
     * 方法说明：判断是否是优酷资产
     * true 是   false 不是
     */
    public boolean isYouKuAsset() {
        // True only when the base play info has a detail whose assetFrom is 101; any missing piece
        // yields false.
        if (null != mPlayInfoViewModel && null != mPlayInfoViewModel.getBasePlayInfo()) {
            if (null != mPlayInfoViewModel.getBasePlayInfo().detail
                    && 101 == mPlayInfoViewModel.getBasePlayInfo().detail.assetFrom) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * This and the delegates below guard against a null player, so they are safe to call before
     * setupMediaControl.
     */
    public void startPlay() {
        if (mPlayer == null) {
            return;
        }

        mPlayer.start();
    }

    public void pausePlay() {
        if (mPlayer == null) {
            return;
        }

        mPlayer.pause();
    }

    public boolean isPlayPause() {
        if (mPlayer == null) {
            return false;
        }

        // True whenever the player reports it is not playing, not only after an explicit pause.
        return !mPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        if (mPlayer == null) {
            return 0;
        }

        return mPlayer.getCurrentPosition();
    }

    public int getDuration() {
        if (mPlayer == null) {
            return 0;
        }

        return mPlayer.getDuration();
    }

    public boolean isInPlaybackState() {
        if (mPlayer == null) {
            return false;
        }

        return mPlayer.isInPlaybackState();
    }

    public void seekTo(int pos) {
        if (mPlayer == null) {
            return;
        }
        mPlayer.seekTo(pos);
    }

    /**
     * 播放停止，清理资源
     */
    public void stopPlayback() {
        if (mPlayer == null) {
            return;
        }
        mPlayer.stopPlayback();
    }

    /**
     * 退出全屏模式
     */
    public void exitFullScreen() {
        // Switching to SMALL goes through the VideoViewModel obtained for this activity; the
        // context must be a FragmentActivity.
        VideoViewModel videoViewModel = VideoViewModelProvider.getViewModel((FragmentActivity) getContext());
        videoViewModel.switchScreenState(VideoViewModel.ScreenState.SMALL);
    }


    private boolean isAdPlaying() {
        return mIsADPlaying;
    }

    private void setAdPlaying(boolean isADPlaying) {
        mIsADPlaying = isADPlaying;
    }


    @Override
    public void onStart(MediaPlayer mp) {
        Log.d(TAG, "onStart()...");
    }

    @Override
    public void onPreparing(MediaPlayer mp) {
        // Preparing hides the seek bar and shows the buffer view with a background; seeking below
        // shows it without one.
        hideSeekBar();
        Log.d(TAG, "onPreparing()...");

        Log.d(TAG, "onPreparing() showBufferView with background true");
        showBufferView(true);
    }

    @Override
    public void onPrepareComplete(MediaPlayer mp) {
        Log.d(TAG, "onPrepareComplete()...");
        Log.d(TAG, "onPrepareComplete() hideBufferView...");
        hideBufferView();
    }

    @Override
    public void onSeeking(MediaPlayer mp) {


        Log.d(TAG, "onSeeking()...");

        Log.d(TAG, "onSeeking() showBufferView with background false");
        showBufferView(false);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Log.d(TAG, "onSeekComplete()...");
        Log.d(TAG, "onSeekComplete() hideBufferView...");
        hideBufferView();
    }

    @Override
    public void onPause(MediaPlayer mp) {
        Log.d(TAG, "onPause()...");
    }

    @Override
    public void onResume(MediaPlayer mp) {
        Log.d(TAG, "onResume()...");
    }

    @Override
    public void onStop(MediaPlayer mp) {
        Log.d(TAG, "onStop()...");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion clears every child view but leaves the container itself visible.
        hideSeekBar();
        Log.d(TAG, "onCompletion()...");
        Log.d(TAG, "onCompletion() hideBufferView...");
        hideBufferView();
        hidePromptFooter();
        hidePause();
    }

    @Override
    public void onProgress(int currentPosition, int duration, int bufferPosition) {
    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {
        Log.w(TAG, "onError()...");
        // Hides everything before forwarding; the listener receives null as the fourth argument.
        hideController();
        if (mediaErrorListener != null) {
            mediaErrorListener.onMediaError(mp, what, extra, null);
        }
    }

    @Override
    public void onInfo(MediaPlayer mp, int what, int extra) {
        Log.d(TAG, "onInfo()...");
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                Log.d(TAG, "onInfo() buffering start showBufferView with background false isInPlaybackState(): " + isInPlaybackState());
                // The buffer background is used only when the player has not yet reached a
                // playback state; stalls during playback show the buffer view without it.
                showBufferView(!isInPlaybackState());
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                Log.d(TAG, "onInfo() buffer end hideBufferView ...");
                hideBufferView();
                break;
        }
    }

    @Override
    public void onStatusChanged(MediaPlayer mp, int status) {
        Log.d(TAG, "onStatusChanged() state: " + status);
        // Statuses 1 and 3 are ignored.
        switch (status) {
            case 1:
            case 3:
                break;
            default:
                boolean isPlaybackState = (mPlayer != null && mPlayer.isInPlaybackState());
        }
    }

    @Override
    public void onAdStatusChanged(int type, int pos) {
        Log.i(TAG, "onAdStatusChanged() status: " + type);

        // Type 1 hides the seek bar and sets the ad flag that the key handlers check; type 2
        // clears it; type 5 hides the buffer view; other types are ignored.
        switch (type) {
            case 1:
                hideSeekBar();
                setAdPlaying(true);
                break;
            case 2:
                setAdPlaying(false);
                break;
            case 5:
                Log.d(TAG, "onAdStatusChanged() hideBufferView ad play  ...");
                hideBufferView();
                break;
            default:
        }
    }

    @Override
    public void onWasuError(int i, String s) {
        Log.w(TAG, "onWasuError() i: " + i + " msg: " + s);
        // Unlike onError, this does not notify the error listener.
        hideController();
    }

    @Override
    public void onWasuPlayLimit(int i, String s) {
        Log.d(TAG, "onWasuPlayLimit()...");
    }

}
