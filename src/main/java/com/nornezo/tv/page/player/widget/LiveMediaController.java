/*
 * Runs a full-screen overlay for live TV and time-shift playback on top of an IMediaControl
 * player. It stacks buffering, time-shift prompt, channel list, channel prompt, seek-bar and
 * optional preview sub-views, and turns remote-control keys into channel changes.
 * setupMediaControl must run first: it stores the player and view model and observes screen state,
 * so FULL attaches this view as a player observer and opens the channel list, while any other
 * state hides the overlay. play and playSY look up the classification and channel through the
 * shared ChannelDataHelper, move the playing flags and call playByChannelModel, which restarts the
 * player, starts the seek-bar task and sends statistics. Player callbacks then toggle the buffer
 * view and channel prompt, and typed digits switch channel after a three-second pause.
 */
package com.nornezo.tv.page.player.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.media.AdPlayerView;
import com.media.IMediaControl;
import com.media.IMediaListener;
import com.media.MediaItem;
import com.nornezo.authsdk.AuthManager;
import com.nornezo.oem.AuthAdPlayerView;
import com.nornezo.tv.R;
import com.nornezo.tv.manage.player.IMediaControlView;
import com.nornezo.tv.manage.player.VideoViewModel;
import com.nornezo.tv.oem.OemConfig;
import com.nornezo.tv.page.detail.tools.ToastUtil;
import com.nornezo.tv.page.home.model.HomeTVChannelModel;
import com.nornezo.tv.page.player.PlayInfoViewModel;
import com.nornezo.tv.page.player.model.BasePlayInfo;
import com.nornezo.tv.page.player.model.ChannelDataHelper;
import com.nornezo.tv.page.player.model.ChannelMode;
import com.nornezo.tv.page.player.model.IChannelIndexHolder;
import com.nornezo.tv.page.player.model.ProgramModel;
import com.nornezo.tv.page.staistic.BaseStaisticInfo;
import com.nornezo.tv.page.staistic.StatisitcsOberserver;
import com.nornezo.tv.util.PlayReportUtils;
import com.nornezo.tv.util.PlayerConfigFactory;
import com.nornezo.tv.util.TimeUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.config.AppConfig;

/**
 * 直播控制器
 *
 */
public class LiveMediaController extends FrameLayout
        implements IMediaListener, IMediaControlView {

    private static final String TAG = "DBG_LiveController";

    /**
     * Set only by setupMediaControl. playByChannelModel calls it without a null check, so
     * setupMediaControl must run before play or playSY.
     */
    private IMediaControl mPlayer;

    /**
     * Set by setupMediaControl; the double back press uses it to switch the screen state to SMALL.
     */
    private VideoViewModel mVideoViewModel;

    /**
     * When false, a back press outside time-shift mode returns false from onKeyDown, so the key
     * goes on to the caller.
     */
    private boolean mIsHandleKeyCodeBack = true;

    /**
     * Each sub-view is created and added once in init, in this order; views added later draw above
     * earlier ones in this FrameLayout.
     */
    private MediaControllerBuffer mBufferView;
    private MediaControllerPlaybackPrompt mPlaybackPrompt;
    private MediaControllerChannel mControllerChannel;
    private MediaControllerChannelPrompt mChannelPrompt;
    private TextView mChannelIdPromptTV;
    private MediaControllerSY mControllerSY;
    /**
     * Created only on one device model, so it stays null elsewhere and every use checks for null
     * first.
     */
    private MediaControllerPreviewVideo mControllerPreviewVideo;
    /**
     * Shared with the sub-views by setChannelDataHelper; it supplies the indices of the playing
     * classification and channel and the program guide data.
     */
    private ChannelDataHelper mChannelDataHelper;

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always lands outside the two-second window.
     */
    private long mPressedKeyBackTime;

    private static final int KEYCODE_BASE_NUMBER = KeyEvent.KEYCODE_0;
    /**
     * Window for the double back press that leaves full screen.
     */
    private static final int TWO_SECONDS = 2000;

    /**
     * Idle time after the last digit key before the typed number is turned into a channel switch.
     */
    private static final int AUTO_HIDE_CHANNEL_ID_PROMPT_MILLIS = 3000;
    /**
     * At most three digits are collected; further digits are ignored but still restart the
     * auto-hide timer.
     */
    private static final int MAX_CHANNEL_ID_LENGTH = 3;

    /**
     * 是否应该在出错后隐藏播放
     */
    private boolean mShouldHideControllerWhenError = true;

    /**
     * 是否处于时移模式
     */
    private boolean mIsInPlaybackMode = false;

    public LiveMediaController(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LiveMediaController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveMediaController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Builds every overlay child once and hides it right after adding it, so only the screen-state
     * observer, key handling and player callbacks make parts visible.
     */
    private void init(Context context) {
        setFocusable(true);
        setFocusableInTouchMode(true);

        mBufferView = new MediaControllerBuffer(context);
        mBufferView.setOperationalTips(getResources().getString(R.string.buffer_live_operational_tips));
        addView(mBufferView, mBufferView.prepareLayoutParams());
        Log.d(TAG, "init() hideBufferView()...");
        hideBufferView();

        mPlaybackPrompt = new MediaControllerPlaybackPrompt(context);
        addView(mPlaybackPrompt, mPlaybackPrompt.prepareLayoutParams());
        hidePlaybackPrompt();

        mControllerChannel = new MediaControllerChannel(context);
        addView(mControllerChannel, mControllerChannel.prepareLayoutParams());
        // The channel list is hidden by calling its onHide directly, since it has no hide helper
        // like the other sub-views.
        mControllerChannel.onHide(this);

        mChannelPrompt = new MediaControllerChannelPrompt(context);
        addView(mChannelPrompt, mChannelPrompt.prepareLayoutParams());
        hideChannelPrompt();

        mControllerSY = new MediaControllerSY(context);
        addView(mControllerSY, mControllerSY.prepareLayoutParams());
        hideControllerSY();

        // The preview view exists only when Build.MODEL matches this string, ignoring case.
        // Without it, up and down keys switch channel directly.
        if ("SHIELD".equalsIgnoreCase(Build.MODEL)) {
            mControllerPreviewVideo = new MediaControllerPreviewVideo(context);
            addView(mControllerPreviewVideo, mControllerPreviewVideo.prepareLayoutParams());
            hideChannelPreview();
        }
        mChannelIdPromptTV = new TextView(context);
        mChannelIdPromptTV.setTextColor(getResources().getColor(R.color.color_ffa628));
        mChannelIdPromptTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        final int textSize = getResources().getDimensionPixelSize(R.dimen.s_32sp);
        mChannelIdPromptTV.setTextSize(textSize);
        LayoutParams channelIdPromptLP = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Places the typed channel number in the top-right corner, inset by the two margins set
        // below.
        channelIdPromptLP.gravity = Gravity.END | Gravity.TOP;
        channelIdPromptLP.setMargins(0,
                getResources().getDimensionPixelSize(R.dimen.d_25dp),
                getResources().getDimensionPixelSize(R.dimen.d_30dp),
                0);
        addView(mChannelIdPromptTV, channelIdPromptLP);
        // Kept hidden until the first digit key arrives.
        mChannelIdPromptTV.setVisibility(View.GONE);
    }

    /**
     * 是否处理{@link android.view.KeyEvent#KEYCODE_BACK}事件，如果为{@code false},则{@link #onKeyDown(int, KeyEvent)}
     * 将{@code return false},否则按照控制器模块自行处理。
     * @param handleKeyCodeBack 是否处理返回键
     */
    public void setHandleKeyCodeBack(boolean handleKeyCodeBack) {
        mIsHandleKeyCodeBack = handleKeyCodeBack;
    }

    /**
     * 是否应该在出错后隐藏播放视图
     * @param hideControllerWhenError 设置为{@code true} 时在出错后隐藏播放视图
     */
    public void setShouldHideControllerWhenError(boolean hideControllerWhenError) {
        this.mShouldHideControllerWhenError = hideControllerWhenError;
    }

    /**
     * Must be called before play, playSY or any key-driven channel change, because all of them
     * return early or dereference the helper. The helper is also handed to every sub-view that
     * exists.
     */
    public void setChannelDataHelper(ChannelDataHelper channelDataHelper) {
        this.mChannelDataHelper = channelDataHelper;
        if (mControllerChannel != null) {
            mControllerChannel.setChannelDataHelper(mChannelDataHelper);
        }
        mControllerSY.setChannelDataHelper(mChannelDataHelper);
        mChannelPrompt.setChannelDataHelper(mChannelDataHelper);
        if (mControllerPreviewVideo != null) {
            mControllerPreviewVideo.setChannelDataHelper(mChannelDataHelper);
        }
    }

    /**
     * 播放直播
     * @param classificationIndex 分类索引
     * @param channelIndex 频道索引
     */
    public void play(int classificationIndex, int channelIndex) {
        // Without the helper nothing can be looked up, so the call is dropped silently.
        if (null == mChannelDataHelper) {
            Log.w(TAG, "play() mChannelDataHelper is null");
            return;
        }

        HomeTVChannelModel tvChannelModel = mChannelDataHelper.getHomeTVChannelModelByIndex(classificationIndex);
        if (null == tvChannelModel) {
            Log.w(TAG, "play() tvChannelModel is null");
            return;
        }

        // Live playback needs a non-empty live URL; otherwise the current stream keeps playing
        // untouched.
        ChannelMode channelModel = mChannelDataHelper.getChannelModelByIndex(tvChannelModel.getChannelList(), channelIndex);
        if (null == channelModel || TextUtils.isEmpty(channelModel.getPlayUrl())) {
            Log.w(TAG, "play() channel model null or url is empty");
            return;
        }
        // Clears the playing flags on the old classification, channel and program, using the
        // helper's current playing indices before they change, so that only the new items carry
        // the flag.
        mChannelDataHelper.setHomeTVChannelModelPlaying(mChannelDataHelper.getPlayingClassificationIndex(), false);
        mChannelDataHelper.setChannelModelPlaying(mChannelDataHelper.getPlayingClassificationIndex(),
                mChannelDataHelper.getPlayingChannelIndex(), false);
        mChannelDataHelper.setProgramModelPlaying(mChannelDataHelper.getPlayingClassificationIndex(),
                mChannelDataHelper.getPlayingChannelIndex(), false);
        tvChannelModel.setPlaying(true);
        channelModel.setPlaying(true);
        // Live playback drops any selected program index, and the new classification and channel
        // pair is recorded in the history.
        mChannelDataHelper.clearProgramIndex();
        mChannelDataHelper.saveChannelHistory(classificationIndex, channelIndex);

        // Leaving time-shift mode also resets mIsInPlaybackMode, which changes how the back key
        // behaves.
        hidePlaybackPrompt();
        MediaItem mediaItem = getCommonLiveUrlProperty(channelModel);
        // Live playback uses the current server time, formatted as yyyyMMddHHmmss, as the seek-bar
        // starting point.
        playByChannelModel(channelModel, mediaItem, true, TimeUtils.formatServerTime("yyyyMMddHHmmss"));

    }

    /**
     * 播放时移
     * @param classificationIndex 分类索引
     * @param channelIndex 频道索引
     * @param programIndex 节目索引
     * @param startTime 时移开始时间
     */
    public void playSY(int classificationIndex, int channelIndex, int programIndex, String startTime) {
        // Time-shift needs both a start time and the helper; if either is missing, nothing
        // changes.
        if (TextUtils.isEmpty(startTime) || mChannelDataHelper == null) {
            Log.w(TAG, "playSY() channelDataHelper is null or start time is empty");
            return;
        }

        HomeTVChannelModel tvChannelModel = mChannelDataHelper.getHomeTVChannelModelByIndex(classificationIndex);
        if (null == tvChannelModel) {
            Log.w(TAG, "playSY() tvChannelModel is null");
            return;
        }

        ChannelMode channelModel = mChannelDataHelper.getChannelModelByIndex(tvChannelModel.getChannelList(), channelIndex);
        // Unlike play, this checks the playback URL, because playByChannelModel picks that URL
        // when isLivePlay is false.
        if (null == channelModel || TextUtils.isEmpty(channelModel.getPlaybackurl())) {
            Log.w(TAG, "playSY() channel model or url is null");
            return;
        }

        mChannelDataHelper.setHomeTVChannelModelPlaying(mChannelDataHelper.getPlayingClassificationIndex(), false);
        mChannelDataHelper.setChannelModelPlaying(mChannelDataHelper.getPlayingClassificationIndex(),
                mChannelDataHelper.getPlayingChannelIndex(), false);
        mChannelDataHelper.setProgramModelPlaying(mChannelDataHelper.getPlayingClassificationIndex(),
                mChannelDataHelper.getPlayingChannelIndex(), false);

        tvChannelModel.setPlaying(true);
        channelModel.setPlaying(true);

        // History and the program index are reset only when the channel differs from the one
        // playing, so picking another program on the same channel keeps them.
        if (mChannelDataHelper.getPlayingClassificationIndex() != classificationIndex
                || mChannelDataHelper.getPlayingChannelIndex() != channelIndex) {
            mChannelDataHelper.clearProgramIndex();
            mChannelDataHelper.saveChannelHistory(classificationIndex, channelIndex);
        }

        ProgramModel programModel = mChannelDataHelper.getProgramModelByChannelModelName(channelModel);
        ProgramModel.Body body = mChannelDataHelper.getBodyByIndex(programModel, programIndex);
        // If no program body exists at programIndex, no program is flagged or named, but the index
        // is still stored by setProgramIndex below.
        if (body != null) {
            body.setPlaying(true);
            programModel.setCurrentProgramIndex(programIndex);
            channelModel.setCurrentProgramName(body.getProgramName());
            channelModel.setCurrentProgramTime(body.getProgramTime());
        }
        mChannelDataHelper.setProgramIndex(channelModel.getChannelId(), programIndex);

        MediaItem mediaItem = getCommonLiveUrlProperty(channelModel);
        // The start time is passed to the player as a source id of the form "starttime=" plus the
        // value returned by TimeUtils.toIsoDateTime.
        mediaItem.setSourceId("starttime=" + TimeUtils.toIsoDateTime(startTime));
        playByChannelModel(channelModel, mediaItem, false, startTime);
        // The prompt is shown after playback starts; showPlaybackPrompt sets mIsInPlaybackMode so
        // the next back press returns to live.
        showPlaybackPrompt();
    }

    /**
     * Builds the MediaItem shared by live and time-shift playback. With a null channel, the item
     * keeps only the defaults set here and by createMediaConfig.
     */
    public MediaItem getCommonLiveUrlProperty(ChannelMode channelModel) {
        MediaItem mediaItem = PlayerConfigFactory.createMediaConfig();
        mediaItem.setCoverUrl("");
        mediaItem.setExtraTag("n/a");
        mediaItem.setAutoPlay(true);

        if (null != channelModel) {
            mediaItem.setFilmTitle(channelModel.getChannelId());
            mediaItem.setFilmName(channelModel.getChannelName());
            // 轮播频道为 0，其余为 1
            try {
                // If the channel type is not a number, the exception is swallowed and the source
                // type keeps whatever createMediaConfig set.
                mediaItem.setSourceType(HomeTVChannelModel.isCarouselPlaying(
                        Integer.parseInt(channelModel.getChannelType())) ?
                        0 : 1);
            } catch (NumberFormatException e) {
                // 忽略异常
            }
            // The channel id fills both the content id and the channel id of the payload.
            mediaItem.setPayload(new OemConfig().setContentId(channelModel.getChannelId()).setChannelId(channelModel.getChannelId()));
        }

        return mediaItem;
    }

    /**
     * Requires mPlayer and mChannelDataHelper to be set. isLivePlay chooses the live or the
     * playback URL and is passed on to the seek-bar task.
     */
    public void playByChannelModel(ChannelMode channelModel,  MediaItem mediaItem, boolean isLivePlay, String startTime) {
        // The buffer title is set before the null and URL checks, so it changes even when playback
        // is then abandoned.
        setBufferTitleByChannelModel(channelModel);

        if (null == mediaItem || null == channelModel) {
            return;
        }

        String url = isLivePlay ? channelModel.getPlayUrl() : channelModel.getPlaybackurl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The old stream is stopped and pending ads are skipped before the new path is set, so the
        // two sources never overlap.
        mPlayer.stopPlayback();
        // 停止所有的广告
        if ( mPlayer instanceof AdPlayerView ) {
            ((AdPlayerView) mPlayer).skipAllAds();
        }

        // 轮播
        if (mChannelDataHelper.isCarousel() && mPlayer instanceof AuthAdPlayerView) {
            ((AuthAdPlayerView) mPlayer).setVideoPath(true, url, mediaItem);
        }  else {
            // Carousel channels on an AuthAdPlayerView go through the overload with the extra true
            // flag; every other case uses the plain setVideoPath.
            mPlayer.setVideoPath(url, mediaItem);
        }
        mPlayer.start();

        // Starts the time-shift seek-bar updates from startTime: server time for live, the chosen
        // program time for time-shift.
        mControllerSY.startUpdateSeekBarTask(isLivePlay, startTime);

        sendLiveStatistics(channelModel);

    }


    public void onControllerChannelHide() {
        // 频道左右切换界面隐藏后显示频道提示界面
        showChannelPrompt();
    }

    /**
     * Reports the play with channel, site and user ids, then publishes a title of the form channel
     * name plus "-" plus current program name to PlayInfoViewModel.
     */
    private void sendLiveStatistics(ChannelMode channelModel) {
        Map<String, String> map = new HashMap<>();
        map.put("channelId", channelModel.getChannelId());
        map.put("siteId", AppConfig.siteId);
        map.put("userId", AuthManager.getInstance().getValue("userKey"));
        PlayReportUtils.reportLivePlay(map);

        //region 直播播放信息
        if (null != mChannelDataHelper) {
            ProgramModel programModel = mChannelDataHelper.getProgramModelByChannelModelName(channelModel);
            // Without a cached program guide, the guide is requested and the title is published
            // from the callback; on failure no title is published.
            if (null == programModel) {
                // 请求节目单数据
                requestAssetModelListByChannelMode(channelModel, mChannelDataHelper.getPlayingClassificationIndex(), new ChannelDataHelper.OnAssetDataListener() {
                    @Override
                    public void onAssetDataReady(boolean isSuccess, int channelType, ProgramModel model) {
                        if (isSuccess) {
                            // The current device time formatted as yyyyMMddHHmmss is parsed into a
                            // 14-digit number whose order matches time order, and
                            // getProgramIndexByTime uses it to find the program now on air.
                            int index = mChannelDataHelper.getProgramIndexByTime(model.getBody(), Long.parseLong(TimeUtils.formatDate(new Date(), "yyyyMMddHHmmss")));
                            String channelName = channelModel.getChannelName();
                            ProgramModel.Body body = mChannelDataHelper.getBodyByIndex(model, index);
                            if (body != null) {
                                channelName += "-" + body.getProgramName();
                            }
                            BasePlayInfo basePlayInfo = new BasePlayInfo();
                            basePlayInfo.id = channelModel.getChannelId();
                            basePlayInfo.title = channelName;

                            // The context is cast to FragmentActivity, so this view must live
                            // inside one or the cast throws ClassCastException.
                            ViewModelProviders.of((FragmentActivity) getContext()).get(PlayInfoViewModel.class)
                                    .setBasePlayInfo(basePlayInfo);
                        }
                    }
                });
            } else {
                String channelName = channelModel.getChannelName();
                int index = mChannelDataHelper.getProgramIndexByTime(programModel.getBody(), Long.parseLong(TimeUtils.formatDate(new Date(), "yyyyMMddHHmmss")));
                ProgramModel.Body body = mChannelDataHelper.getBodyByIndex(programModel, index);
                // With no matching program, the title is just the channel name; otherwise the name
                // gets a "-" and the program name appended.
                channelName += (body == null) ? "" : "-" + body.getProgramName();

                BasePlayInfo basePlayInfo = new BasePlayInfo();
                basePlayInfo.id = channelModel.getChannelId();
                basePlayInfo.title = channelName;

                ViewModelProviders.of((FragmentActivity) getContext()).get(PlayInfoViewModel.class)
                        .setBasePlayInfo(basePlayInfo);
            }
        }
        //endregion
    }

    /**
     * Does something only for AdPlayerView players. It marks the statistic info as LIVE and
     * registers a StatisitcsOberserver on the player; it runs on every setupMediaControl call.
     */
    private void initALiStatistics(IMediaControl mediaControl) {
        if (!(mediaControl instanceof AdPlayerView)) {
            return;
        }

        AdPlayerView mPlayer = (AdPlayerView) mediaControl;
        PlayInfoViewModel playInfoViewModel = ViewModelProviders.of((FragmentActivity) getContext()).get(PlayInfoViewModel.class);
        playInfoViewModel.setStaisticInfo(new BaseStaisticInfo(BaseStaisticInfo.STAISTIC_ASSETTYPE.LIVE));
        StatisitcsOberserver statisitcsOberserver = new StatisitcsOberserver(mPlayer, playInfoViewModel);
        mPlayer.addObserver(statisitcsOberserver);

    }


    public void requestAssetModelListByChannelMode(ChannelMode channelModel, int classificationIndex,
                                                   ChannelDataHelper.OnAssetDataListener assetDataListener) {
        // A null listener is rejected at once, because every other path reports through it.
        if (assetDataListener == null) {
            throw new IllegalArgumentException("OnAssetDataListener can't be null");
        }

        // With no helper or channel, the listener is told about the failure synchronously, with
        // type 3 and a null model.
        if (null == mChannelDataHelper || null == channelModel) {
            Log.w(TAG, "requestCurrentAssetModelList() mChannelDataHelper null or channelModel null");
            assetDataListener.onAssetDataReady(false,
                    3, null);
            return;
        }

        // The channel type comes from the classification at classificationIndex; if there is none,
        // 3 is used.
        final int channelType = (null != mChannelDataHelper.getHomeTVChannelModelByIndex(classificationIndex))
                ? mChannelDataHelper.getHomeTVChannelModelByIndex(classificationIndex).getChanneltype() : 3;
        mChannelDataHelper.requestAssetModelList((FragmentActivity) getContext(), channelType,
                channelModel, assetDataListener);
    }

    /**
     * The early return makes repeated calls harmless; only the first call shows the prompt.
     */
    private void showPlaybackPrompt() {
        if (mIsInPlaybackMode) {
            return;
        }

        mIsInPlaybackMode = true;
        mPlaybackPrompt.onShow();
    }

    /**
     * Always clears the mode flag, even if the prompt was not showing.
     */
    private void hidePlaybackPrompt() {
        mIsInPlaybackMode = false;
        mPlaybackPrompt.onHide();
    }

    /**
     * withBackground is true while preparing or on entering full screen, and false during seeks
     * and mid-stream buffering. The title is refreshed from the helper's current channel first.
     */
    private void showBufferView(boolean withBackground) {
        if (mChannelDataHelper != null) {
            setBufferTitleByChannelModel(mChannelDataHelper.getCurrentChannelModel());
        }
        mBufferView.setShowWithBackground(withBackground);
        mBufferView.onShow(this);
    }

    private void setBufferTitleByChannelModel(ChannelMode channelModel) {
        if (null == channelModel) {
            return;
        }
        setBufferTitle(channelModel.getFormatPos(), channelModel.getShortName());
    }

    /**
     * Both parts must be non-empty, or the previous title stays. For example, "007" and "News"
     * give "007  News", joined by two spaces.
     */
    private void setBufferTitle(String channelNumber, String channelName) {
        if (TextUtils.isEmpty(channelNumber) || TextUtils.isEmpty(channelName)) {
            return;
        }
        mBufferView.setTitle(channelNumber.concat("  ").concat(channelName));
    }


    private void hideBufferView() {
        mBufferView.onHide(this);
    }


    /**
     * The prompt is hidden first so that it and the channel list never show together.
     */
    private void showChannelController() {
        hideChannelPrompt();
        mControllerChannel.onShow(this);
    }

    private void showChannelPrompt() {
        mChannelPrompt.onShow(this);
    }

    private void hideChannelPrompt() {
        mChannelPrompt.onHide(this);
    }

    /**
     * Shows the seek bar only while the player is in a playback state; the left and right keys are
     * consumed either way.
     */
    private void showControllerSY() {
        if (!isInPlaybackState()) {
            return;
        }

        hideChannelPrompt();
        mControllerSY.onShow(this);
    }

    private void hideControllerSY() {
        mControllerSY.onHide(this);
    }

    /**
     * Returns true when the preview view took the key. The channel prompt is hidden in both cases.
     */
    private boolean showChannelPreview(int keyCode) {
        hideChannelPrompt();
        if (null == mControllerPreviewVideo) {
            return false;
        } else {
            mControllerPreviewVideo.setIsNext(keyCode);
            mControllerPreviewVideo.onShow(this);
            return true;
        }
    }

    private void hideChannelPreview() {
        if (null != mControllerPreviewVideo) {
            mControllerPreviewVideo.onHide(this);
        }
    }

    /**
     * Attaches this view as a player observer before it becomes visible, and requests focus so
     * that onKeyDown receives remote keys.
     */
    private void showController() {
        addPlayObserver(mPlayer, this);
        setVisibility(VISIBLE);
        requestFocus();
    }

    private void hideController() {
        // 隐藏时可以立即移除自动隐藏的回调
        removeCallbacks(mAutoHideChannelIdPromptRunnable);
        mChannelIdPromptTV.setVisibility(View.GONE);

        hideBufferView();
        mControllerChannel.onHide(this);
        hideChannelPrompt();
        hideControllerSY();
        hideChannelPreview();
        hidePlaybackPrompt();

        // Only when this flag is true does the view stop observing the player and become GONE;
        // otherwise it stays visible with all sub-views hidden and keeps receiving callbacks.
        if (mShouldHideControllerWhenError) {
            removePlayObserver(mPlayer, this);
            setVisibility(GONE);
        }
    }

    /**
     * Null-tolerant wrapper: it logs and skips if either side is missing.
     */
    private void addPlayObserver(IMediaControl mediaControl, IMediaListener mediaListener) {
        if (null == mediaControl || null == mediaListener) {
            Log.w(TAG, "addPlayObserver() mediaControl or mediaListener is null");
            return;
        }
        mediaControl.addObserver(mediaListener);
    }

    /**
     * Mirror of addPlayObserver; it logs and skips on null.
     */
    private void removePlayObserver(IMediaControl mediaControl, IMediaListener mediaListener) {
        if (null == mediaControl || null == mediaListener) {
            Log.w(TAG, "removePlayObserver() mediaControl or mediaListener is null");
            return;
        }
        mediaControl.removeObserver(mediaListener);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        Log.d(TAG, "Live Controller onFocusChanged() " + (gainFocus ? " 获取焦点" : "失去焦点"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown()...keyCode: " + keyCode);
        // While the channel list is showing, every key goes to FrameLayout's default handling
        // instead of the cases below.
        if (mControllerChannel != null && mControllerChannel.isShown()) {
            Log.w(TAG, "onKeyDown() mControllerChannel is show: " + mControllerChannel.isShown());
            return super.onKeyDown(keyCode, event);
        }
        switch (keyCode) {
            // 有预览视图时显示预览，否则直接切换频道
            case KeyEvent.KEYCODE_DPAD_UP:
            // Up and down open the preview when one exists; otherwise they switch channel straight
            // away, and the key is consumed in both cases.
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (!showChannelPreview(keyCode)) {
                    changePlayChannel(keyCode);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                showControllerSY();
                return true;
            case KeyEvent.KEYCODE_BACK:
                // In time-shift mode, back returns to live playback of the same classification and
                // channel instead of leaving.
                if (mIsInPlaybackMode) {
                    hidePlaybackPrompt();
                    play(mChannelDataHelper.getPlayingClassificationIndex(),
                            mChannelDataHelper.getPlayingChannelIndex()
                    );
                    return true;
                }
                if (mIsHandleKeyCodeBack) {
                    // For example, a press at 10000 ms shows the toast and records the time, and a
                    // press at 11500 ms falls within 2000 ms and switches to SMALL. A press at
                    // 13000 ms would instead show the toast again.
                    if ((System.currentTimeMillis() - mPressedKeyBackTime) < TWO_SECONDS) {
                        mVideoViewModel.switchScreenState(VideoViewModel.ScreenState.SMALL);
                    } else {
                        Toast.makeText(getContext(), R.string.press_again_for_exit,
                                Toast.LENGTH_SHORT).show();
                        mPressedKeyBackTime = System.currentTimeMillis();
                    }
                    return true;
                }
                // Returning false lets the enclosing activity handle back.
                return false;
            case KeyEvent.KEYCODE_CHANNEL_UP:
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                if (!showChannelPreview(keyCode)) {
                    changePlayChannel(keyCode);
                }
                return true;
            case KeyEvent.KEYCODE_0:
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_9:
                // Each digit key appends to the typed channel number and restarts the three-second
                // timer.
                showChannelIdPrompt(keyCode);
                return true;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Enter and center open the channel list, which also hides the channel prompt.
                showChannelController();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The digit is keyCode minus KEYCODE_0, so KEYCODE_7 gives "7". Digits are appended while the
     * text is empty or shorter than three characters, for example "1", "12", "123"; a fourth digit
     * is ignored.
     */
    private void showChannelIdPrompt(int keyCode) {
        CharSequence numbers = mChannelIdPromptTV.getText();
        String incomingNumber = (keyCode - KeyEvent.KEYCODE_0) + "";
        if (mChannelIdPromptTV.length() <= 0
                || (!TextUtils.isEmpty(numbers)  && numbers.length() < MAX_CHANNEL_ID_LENGTH)) {
            numbers = numbers + incomingNumber;
            mChannelIdPromptTV.setText(numbers);
        }
        mChannelIdPromptTV.setVisibility(View.VISIBLE);

        // Every digit, even an ignored one, pushes the channel switch three seconds further out.
        autoHideChannelIdPrompt();
    }

    /**
     * Removing before posting keeps at most one pending switch.
     */
    private void autoHideChannelIdPrompt() {
        removeCallbacks(mAutoHideChannelIdPromptRunnable);
        postDelayed(mAutoHideChannelIdPromptRunnable,
                AUTO_HIDE_CHANNEL_ID_PROMPT_MILLIS);

    }

    // region 自动隐藏频道输入视图并按输入的频道号换台
    private Runnable mAutoHideChannelIdPromptRunnable = () -> LiveMediaController.this.changeChannelByChannelNumber();

    // endregion

    private void changeChannelByChannelNumber() {
        // The typed text is read, then cleared and hidden before parsing, so the next digit starts
        // a fresh number even when parsing fails.
        String newChannelId = mChannelIdPromptTV.getText().toString();
        mChannelIdPromptTV.setText("");
        mChannelIdPromptTV.setVisibility(GONE);

        try {
            if (!TextUtils.isEmpty(newChannelId)) {
                // The round trip through Integer strips leading zeros, so "007" becomes "7"; with
                // at most three digits it cannot overflow. A parse failure sets the id to null and
                // ends the method.
                newChannelId = String.valueOf(Integer.parseInt(newChannelId));
            }
        } catch (Exception e) {
            Log.w(TAG, "changeChannelByChannelNumber() exception: " + e, e);
            newChannelId = null;
        }

        if (TextUtils.isEmpty(newChannelId) || null == mChannelDataHelper) {
            return;
        }

        // Holds the indices that the lookup below reports through the setters. Both start at 0,
        // and play uses whatever the holder holds.
        IChannelIndexHolder channelIndexHolder = new IChannelIndexHolder() {
            int classificationIndexTemp;
            int channelIndexTemp;

            @Override
            public int getCurrentClassificationIndex() {
                return classificationIndexTemp;
            }

            @Override
            public int getCurrentChannelIndex() {
                return channelIndexTemp;
            }

            @Override
            public void setCurrentClassificationIndex(int index) {
                classificationIndexTemp = index;
            }

            @Override
            public void setCurrentChannelIndex(int index) {
                channelIndexTemp = index;
            }
        };

        ChannelMode channelModel = mChannelDataHelper.getChannelModelByChannelNumber(newChannelId, channelIndexHolder);
        if (null == channelModel) {
            // An unknown number only shows a toast; the current channel keeps playing.
            Toast.makeText(getContext(), R.string.can_not_find_the_channel, Toast.LENGTH_SHORT).show();
            return;
        }

        play(channelIndexHolder.getCurrentClassificationIndex(), channelIndexHolder.getCurrentChannelIndex());
    }

    /**
     * The parameter is a key code, not a channel type.
     */
    private void changePlayChannel(int channelType) {
        if (mChannelDataHelper == null) {
            return;
        }
        // The -1 values mean "not set yet", so the getters fall back to the playing indices and
        // switchingChannels starts from the current channel until it writes new ones.
        IChannelIndexHolder channelIndexHolder = new IChannelIndexHolder() {
            int classificationIndexTemp = -1;
            int channelIndexTemp = -1;

            @Override
            public int getCurrentClassificationIndex() {
                return (classificationIndexTemp != -1) ?
                        classificationIndexTemp : mChannelDataHelper.getPlayingClassificationIndex();
            }

            @Override
            public int getCurrentChannelIndex() {
                return (channelIndexTemp != -1) ? channelIndexTemp : mChannelDataHelper.getPlayingChannelIndex();
            }

            @Override
            public void setCurrentClassificationIndex(int index) {
                classificationIndexTemp = index;
            }

            @Override
            public void setCurrentChannelIndex(int index) {
                channelIndexTemp = index;
            }
        };

        // DPAD_DOWN and CHANNEL_UP move to the next channel; DPAD_UP and CHANNEL_DOWN move to the
        // previous one.
        boolean isNext = KeyEvent.KEYCODE_DPAD_DOWN == channelType
                || KeyEvent.KEYCODE_CHANNEL_UP == channelType;
        mChannelDataHelper.switchingChannels(isNext, channelIndexHolder);
        play(channelIndexHolder.getCurrentClassificationIndex(), channelIndexHolder.getCurrentChannelIndex());
    }

    public boolean isInPlaybackState() {
        // Reports false when no player is attached yet.
        return mPlayer == null ? false : mPlayer.isInPlaybackState();
    }

    @Override
    public void attachView(FrameLayout frameLayout) {
        Log.d(TAG, "attachView()...");
        // Attaching to the same parent twice is skipped. A view already inside a different parent
        // would make addView throw IllegalStateException.
        if (getParent() != null && getParent() == frameLayout) {
            return;
        }
        frameLayout.addView(this, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setupMediaControl(IMediaControl mediaControl, VideoViewModel videoViewModel) {
        Log.d(TAG, "setupMediaControl()...");
        // The player must be stored before initALiStatistics and before the screen-state observer
        // can call showController, which registers this view on it.
        this.mPlayer = mediaControl;

        initALiStatistics(mediaControl);

        this.mVideoViewModel = videoViewModel;
        // The observer is tied to the hosting activity's lifecycle, so the context must be a
        // FragmentActivity.
        mVideoViewModel.getScreenState().observe((FragmentActivity) getContext(), screenState -> {
            Log.d(TAG, "setupMediaControl() screenState: " + screenState);
            if (screenState == VideoViewModel.ScreenState.FULL) {
                showController();
                showChannelController();
                Log.d(TAG, "screen state full, !isInPlaybackState(): " + !isInPlaybackState());
                // When entering full screen before playback has started, the buffer view is shown
                // with its background so the channel title covers the empty video area.
                if (!isInPlaybackState()) {
                    Log.d(TAG, "screen state full,  showBufferView with background true");
                    showBufferView(true);
                }
            } else {
                hideController();
            }
        });
    }

    // region IMediaListener
    @Override
    public void onStart(MediaPlayer mp) {
        Log.d(TAG, "onStart()...");
    }

    @Override
    public void onPreparing(MediaPlayer mp) {
        Log.d(TAG, "onPreparing()...");
        Log.d(TAG, "onPreparing() showBufferView() with background true");
        // Preparing a new source shows the buffer view with its background.
        showBufferView(true);
    }

    @Override
    public void onPrepareComplete(MediaPlayer mp) {
        Log.d(TAG, "onPrepareComplete()...");
        Log.d(TAG, "onPrepareComplete() hideBufferView()...");
        hideBufferView();
        // Once prepared, the buffer view gives way to the channel prompt for the new channel.
        showChannelPrompt();
    }

    @Override
    public void onSeeking(MediaPlayer mp) {
        Log.d(TAG, "onSeeking()...");
        Log.d(TAG, "onSeeking() showBufferView() with background false");
        // Seeking shows the buffer view without a background so the video stays visible.
        showBufferView(false);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Log.d(TAG, "onSeekComplete()...");
        Log.d(TAG, "onSeekComplete() hideBufferView()...");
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
    public void onProgress(int progress, int max, int secondaryProgress) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d(TAG, "onCompletion()...");
    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "onError()...");
        // Errors only show a toast with the what and extra codes; the overlay and the stream are
        // left as they are.
        ToastUtil.send(getContext(), "播放错误:" + what + "," + extra);
    }

    @Override
    public void onInfo(MediaPlayer mp, int state, int exTra) {
        Log.d(TAG, "onInfo() state: " + state);
        // Only buffering start and end change the view; every other info code is just logged.
        switch (state) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                Log.d(TAG, "onInfo() state buffering start showBufferView() with background false");
                showBufferView(false);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                Log.d(TAG, "onInfo() state buffering end hideBufferView()");
                hideBufferView();
                break;
        }
    }

    @Override
    public void onStatusChanged(MediaPlayer mp, int state) {
        // Maps each status code to a log message and changes no state.
        if (-1 == state) {
            Log.e(TAG, "onStatusChanged() state error");
        } else if (0 == state) {
            Log.d(TAG, "onStatusChanged() state idle");
        } else if (1 == state) {
            Log.d(TAG, "onStatusChanged() state preparing");
        } else if (2 == state) {
            Log.d(TAG, "onStatusChanged() state prepared");
        } else if (3 == state) {
            Log.d(TAG, "onStatusChanged() state buffering");
        } else if (4 == state) {
            Log.d(TAG, "onStatusChanged() state playing");
        } else if (5 == state) {
            Log.d(TAG, "onStatusChanged() state paused");
        } else if (6 == state) {
            Log.d(TAG, "onStatusChanged() state completed");
        } else if (7 == state) {
            Log.d(TAG, "onStatusChanged() state complete");
        } else {
            Log.e(TAG, "onStatusChanged() state " + state);
        }
    }

    @Override
    public void onAdStatusChanged(int adBreakIndex, int adIndex) {
        Log.d(TAG, "onAdStatusChanged()...");
    }

    @Override
    public void onWasuError(int errorCode, String errorMessage) {
        Log.w(TAG, "onWasuError()...");
    }

    @Override
    public void onWasuPlayLimit(int limitCode, String limitMessage) {
        Log.w(TAG, "onWasuPlayLimit()...");
    }
    // endregion
}
