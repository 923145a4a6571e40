/*
 * Shows a looping pager of posters on the TV home page and, after a delay, fetches and plays the
 * video for the poster in view, then fades the pager out once playback is ready. Data goes from
 * setData into the adapter, and the pager's current item picks the asset. playVideo resolves that
 * asset's play URL through VideoUrlProtocol and hands it to the shared AdPlayerView, whose
 * callbacks (this class registers as its observer in show) drive the loading state, hint text and
 * auto-advance. Remote keys are handled in onKeyDown: up/down change poster and restart playback,
 * left/right ask the host to switch screen, and other keys reveal the tab bar, which a timer hides
 * again. setVideoView must be called before show or hide, and reset cancels the pending play,
 * reveal and timer work.
 */
package com.nornezo.tv.page.home.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.media.AdPlayerView;
import com.media.IMediaControl;
import com.media.IMediaListener;
import com.media.MediaItem;
import com.nornezo.authsdk.AuthManager;
import com.nornezo.tv.R;
import com.nornezo.tv.lib.BaseFrameLayout;
import com.nornezo.tv.page.home.adapter.MicVideoAdapter;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.page.home.model.MicVideoModel;
import com.nornezo.tv.page.home.potocol.BaseProtocol;
import com.nornezo.tv.page.home.potocol.VideoUrlProtocol;
import com.nornezo.tv.page.home.recommend.BottomToTopPageTransformer;
import com.nornezo.tv.util.TimeUtils;

import sta.util.PreferenceHelper;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MicVideoLayout extends BaseFrameLayout implements IMediaListener {
    private static final String TAG = "MicVideoLayout";
    /**
     * Also used as the delay after which the tab bar is auto-hidden through setTimer.
     */
    private static final long PLAY_DELAY = 3000;          // 开始播放延迟
    private static final long SWITCH_PLAY_DELAY = 1000;   // 切换播放延迟
    /**
     * Also how long isViewPagerBusy stays set after a move, so up/down and auto-advance are
     * ignored until the slide ends.
     */
    private static final int VIEW_PAGER_ANIM_DURATION = 400;  // 切换画面轮播动画时长
    private static final long DIRECTION_KEY_TIME_OUT = 10000;           // 横向方向键超时（再点一次切屏）
    /**
     * Length of the alpha fade that hides the pager once a video is prepared; the pager only turns
     * INVISIBLE when the fade ends.
     */
    private static final int VIEW_PAGER_HIDE_DURATION = 1000;

    /**
     * Pager item last chosen by this class; stays -1 until setData, and show() only restores the
     * pager to it once it is set.
     */
    private int mCurrentIndex = -1;
    /**
     * Becomes true in playVideo and false in reset; the down key starts playback when false and
     * moves to the next poster when true, and onCompletion only advances while it is true.
     */
    private boolean isVideoMode = false;
    private boolean isTabLayoutVisible = true;
    private boolean isViewPagerBusy = false;
    /**
     * Set by the first left/right press during playback and cleared by a Timer thread 10 s later;
     * a second press while it is set switches screen.
     */
    private boolean readyToSwitch = false;
    /**
     * Set by manualStop so that a video-URL fetch returning afterwards is dropped; playVideo
     * clears it again.
     */
    private boolean mManualStop = false;
    private boolean mKeyPressed = false;
    private boolean isVideoPaused = false;

    private Fragment mFragment;
    private OnMicVideoListener mMicVideoListener;

    private ImageView background;
    private ViewPager mViewPager;
    private View mPlayerView;
    private View mArrowDown;
    private TextView mBottomTips;

    private Timer mTimer;
    private Timer mKeyTimer;

    private AdPlayerView mVideoView;
    private MicVideoAdapter micVideoAdapter;

    /**
     * Timestamp taken when this view is created; onProgress stores it as the day the bottom tip
     * was shown.
     */
    private String date = "";

    public MicVideoLayout(Context context) {
        this(context, null);
    }

    public MicVideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MicVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Focusable so that the panel can take remote key events through dispatchKeyEvent and
        // onKeyDown.
        setFocusable(true);
        setFocusableInTouchMode(true);

        LayoutInflater.from(context).inflate(R.layout.home_mic_video_layout, this);

        background = findViewById(R.id.background);
        mViewPager = findViewById(R.id.viewPager);
        mPlayerView = findViewById(R.id.playerView);
        mArrowDown = findViewById(R.id.arrowDown);
        mBottomTips = findViewById(R.id.bottom_tips);

        initViewPager();
        // Formatted once, so every later save of the tip date writes this same creation time.
        date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
    }

    private void initViewPager() {
        mViewPager.setPageTransformer(false, new BottomToTopPageTransformer());
        micVideoAdapter = new MicVideoAdapter(getContext());
        mViewPager.setAdapter(micVideoAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Wraps the looping pager at its ends. With a real count of 6, ending on item 0
                // jumps without animation to item 4, and ending on item 5 jumps to item 1. The
                // check uses mCurrentIndex, not the settled position.
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // viewpager滚动正常结束时
                        int count = micVideoAdapter.getRealCount();
                        if (mCurrentIndex == 0) {
                            // 滚动结束时处于第一项时，将current跳转到倒数第二项
                            mViewPager.setCurrentItem(count - 2, false);
                        } else if (mCurrentIndex == count - 1) {
                            // 滚动结束时处于最后一项时，将current跳转到第二项
                            mViewPager.setCurrentItem(1, false);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        try {
            // Swaps ViewPager's private scroller for FixedSpeedScroller so each page slide takes
            // VIEW_PAGER_ANIM_DURATION; if reflection fails, the trace is printed and the default
            // scroller stays.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(mViewPager.getContext(), new AccelerateInterpolator());
            field.set(mViewPager, scroller);
            scroller.setManualDuration(VIEW_PAGER_ANIM_DURATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindFragment(Fragment fragment) {
        this.mFragment = fragment;
    }

    public View getPlayerView() {
        return mPlayerView;
    }

    public void setData(List<AssetsDataModel> modelList) {
        if (modelList == null || modelList.isEmpty()) {
            return;
        }

        micVideoAdapter.setData(modelList);
        micVideoAdapter.notifyDataSetChanged();
        setInitPosition();
    }

    /**
     * Starts near item 50 on a multiple of the real count, so the first real item shows with room
     * to scroll both ways. Example: count 6 gives 50 - 2 = 48. setData's empty check keeps count
     * from being zero here.
     */
    private void setInitPosition() {
        int count = micVideoAdapter.getRealCount();
        int item = 50 - 50 % count;
        mViewPager.setCurrentItem(item);
        mCurrentIndex = item;
    }

    /**
     * Reveals the pager and full-size player, schedules the tab bar to hide after 3 s,
     * re-registers for player callbacks, and then queues delayed playback.
     */
    public void show() {
        setViewPagerVisible(true);
        setPlayerViewVisible(true);

        setTimer(() -> notifyTabLayoutVisible(false), PLAY_DELAY);

        if (mVideoView != null) {
            mVideoView.addObserver(this);
        }

        // Brings the pager back to the item this class last chose if the pager has moved away from
        // it.
        if (mCurrentIndex != -1 && mCurrentIndex != mViewPager.getCurrentItem()) {
            mViewPager.setCurrentItem(mCurrentIndex);
        }

        preparePlay();
    }

    /**
     * reset stops all pending playback work before the player view shrinks back to its wrapped
     * size.
     */
    public void hide() {
        reset();
        mArrowDown.setVisibility(View.VISIBLE);
        setPlayerViewVisible(false);
    }

    /**
     * The video surface is revealed and playVideo runs after the same 3 s; any earlier pending
     * reveal or play is replaced first.
     */
    private void preparePlay() {
        // 延迟 3s 开始播放
        removeCallbacks(showVideoRunnable);
        postDelayed(showVideoRunnable, PLAY_DELAY);
        delayToPlay(PLAY_DELAY);
    }

    /**
     * Dereferences mVideoView without a check, so setVideoView must have run before hide.
     */
    private void reset() {
        removeCallbacks(playRunnable);
        removeCallbacks(showVideoRunnable);
        cancelTimer();
        cancelKeyTimer();

        isVideoMode = false;
        mVideoView.getVideoView().setVisibility(GONE);
        mVideoView.removeObserver(this);
    }

    /**
     * Switching between MATCH_PARENT and WRAP_CONTENT moves the player between full-panel and
     * compact size; requestLayout applies the new params.
     */
    private void setPlayerViewVisible(boolean visible) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPlayerView.getLayoutParams();
        if (visible) {
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        } else {
            params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        }
        mPlayerView.setLayoutParams(params);
        mPlayerView.requestLayout();
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public void setVideoView(AdPlayerView videoView) {
        this.mVideoView = videoView;
    }

    private boolean isPlaying() {
        return mVideoView != null && mVideoView.isPlaying();
    }

    /**
     * Slides one item forward and records it in mCurrentIndex; the idle-scroll listener later
     * wraps it if it lands on an end item.
     */
    private void toNextPoster() {
        setViewPagerVisible(true);

        int item = mViewPager.getCurrentItem() + 1;
        viewPagerScroll();
        mViewPager.setCurrentItem(item);
        mCurrentIndex = item;
    }

    private void toPrevPoster() {
        setViewPagerVisible(true);

        int item = mViewPager.getCurrentItem() - 1;
        viewPagerScroll();
        mViewPager.setCurrentItem(item);
        mCurrentIndex = item;
    }

    /**
     * Skipped while a slide is still animating, so a failed fetch cannot stack moves; otherwise it
     * moves on and plays 1 s later.
     */
    private void autoPlayNext() {
        if (isViewPagerBusy) {
            return;
        }

        toNextPoster();
        delayToPlay(SWITCH_PLAY_DELAY);
    }

    /**
     * Marks the pager busy for exactly the slide duration; the reset is posted to the UI thread.
     */
    private void viewPagerScroll() {
        isViewPagerBusy = true;
        postDelayed(() -> isViewPagerBusy = false, VIEW_PAGER_ANIM_DURATION);
    }

    public void setBackgroundVisibility(int visibility) {
        background.setVisibility(visibility);
    }

    private Runnable playRunnable = this::playVideo;

    /**
     * Needs mVideoView to be set when it fires 3 s after show.
     */
    private Runnable showVideoRunnable = () -> mVideoView.getVideoView().setVisibility(VISIBLE);

    /** 开始播放 */
    public void playVideo() {
        Log.i(TAG, "playVideo...");
        isVideoMode = true;
        mManualStop = false;

        int currentIndex = mViewPager.getCurrentItem();
        // The response is checked against the pager's current data at the time the fetch
        // returns.
        AssetsDataModel data = micVideoAdapter.getData(currentIndex);
        if (data == null) {
            return;
        }

        VideoUrlProtocol.fetchData(mFragment, data.getJsonUrl(), new BaseProtocol.FetchCallback() {
            @Override
            public void onResult(boolean success, int errorCode, String errorMsg, BaseProtocol object) {
                // A manual stop after the request began makes the result irrelevant.
                if (mManualStop) {
                    return;
                }

                VideoUrlProtocol protocol = (VideoUrlProtocol) object;
                AssetsDataModel current = micVideoAdapter.getData(mViewPager.getCurrentItem());
                // This match check runs before the success check, so a failed fetch with a null
                // protocol is logged and dropped rather than triggering auto-advance.
                if (protocol == null || protocol.getUrl() == null
                        || current == null
                        || !protocol.getUrl().equals(current.getJsonUrl())) {
                    Log.i(TAG, "url not match");
                    return;
                }

                // A failed fetch hides the arrow and advances to the next poster, unless the pager
                // is mid-slide.
                if (!success) {
                    mArrowDown.setVisibility(View.INVISIBLE);
                    autoPlayNext();
                    return;
                }

                MicVideoModel model = protocol.getTagModel();
                // Playback only starts with a detail and a non-empty play URL; otherwise it
                // advances like a failed fetch.
                if (model != null
                        && model.getDetail() != null
                        && !TextUtils.isEmpty(model.getPlayUrl())) {
                    mArrowDown.setVisibility(View.VISIBLE);
                    mBottomTips.setVisibility(View.VISIBLE);
                    mBottomTips.setText("正在播放:" + model.getResourceName());
                    MediaItem mediaItem = new MediaItem();
                    mediaItem.setPreferPlayer(IMediaControl.PreferPlayer.SYSTEM);
                    mediaItem.setFilmTitle(model.getResourceId());
                    mediaItem.setFilmName(model.getResourceName());
                    mediaItem.setCoverUrl(model.getNodeId());
                    mediaItem.setExtraTag(model.getPpv());
                    mediaItem.setAutoPlay(model.isFree());//免费自动播放
                    mediaItem.setUserAgent("tv5.0");
                    mediaItem.setReferer(AuthManager.getInstance().getValue("tvid"));
                    mVideoView.skipAllAds();
                    mVideoView.setVideoPath(model.getPlayUrl(), mediaItem);
                } else {
                    mArrowDown.setVisibility(View.INVISIBLE);
                    autoPlayNext();
                }
            }
        });
    }

    /**
     * Cancels queued playback, shows the background again, and makes any in-flight URL result be
     * ignored.
     */
    public void manualStop() {
        removeCallbacks(playRunnable);
        setBackgroundVisibility(View.VISIBLE);
        mManualStop = true;
    }


    /**
     * java.util.Timer fires on its own thread, so the task posts the runnable back to the view's
     * UI thread. Each call cancels the previous timer, so only one delayed action is pending at a
     * time.
     */
    protected void setTimer(final Runnable runnable, long delay) {
        cancelTimer();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                post(runnable);
            }
        }, delay);
    }

    public void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void showTabAndAutoHide() {
        notifyTabLayoutVisible(true);
        setTimer(() -> notifyTabLayoutVisible(false), PLAY_DELAY);
    }

    /**
     * The recorded tab state only changes when a listener is present; without one,
     * isTabLayoutVisible keeps its old value.
     */
    private void notifyTabLayoutVisible(boolean visible) {
        if (mMicVideoListener != null) {
            mMicVideoListener.notifyTabLayoutVisible(visible);
            isTabLayoutVisible = visible;
        }
    }

    /**
     * Replaces any pending play, so rapid poster changes lead to a single playVideo once input
     * pauses.
     */
    private void delayToPlay(long delay) {
        removeCallbacks(playRunnable);
        postDelayed(playRunnable, delay);
    }

    private boolean isViewPagerVisible() {
        return mViewPager.getVisibility() == VISIBLE;
    }

    /**
     * viewpager显示或动画渐隐
     */
    private void setViewPagerVisible(boolean visible) {
        Log.i(TAG, "setViewPagerVisible..." + visible);
        // Returns early when the pager is already in the requested state. During a fade the pager
        // is still VISIBLE, so a show request does nothing then.
        if (isViewPagerVisible() == visible) {
            return;
        }

        if (visible) {
            mViewPager.setVisibility(VISIBLE);
        } else {
            // Drops any running fade before starting a new one.
            mViewPager.clearAnimation();

            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(VIEW_PAGER_HIDE_DURATION);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mViewPager.setVisibility(INVISIBLE);
                }
            });
            mViewPager.startAnimation(animation);
        }
    }

    private void setLoadingVisible(boolean visible) {
        if (mMicVideoListener != null) {
            mMicVideoListener.setLoadingVisible(visible);
        }
    }

    private void showTips() {
        Toast.makeText(getContext(), "再点击一次切屏", Toast.LENGTH_SHORT).show();
    }

    protected void cancelKeyTimer() {
        if (mKeyTimer != null) {
            mKeyTimer.cancel();
            mKeyTimer = null;
        }
    }

    /**
     * Arms the 10 s window for a second left/right press; the reset runs on the Timer thread. It
     * cancels the tab auto-hide timer rather than mKeyTimer.
     */
    private void setKeyTimeOut() {
        cancelTimer();
        readyToSwitch = true;

        mKeyTimer = new Timer();
        mKeyTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                readyToSwitch = false;
            }
        }, DIRECTION_KEY_TIME_OUT);
    }

    // 是否能处理按键事件
    private boolean hasActiveKey(int keyCode) {
        // Only handles keys while the panel is VISIBLE; other keys and hidden states go to the
        // default handling.
        if (!isVisible()) {
            return false;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return true;

            default:
                return false;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean res = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            mKeyPressed = true;
            res = onKeyDown(event.getKeyCode(), event);
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            mKeyPressed = false;
        }

        if (res || super.dispatchKeyEvent(event)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys this panel does not handle fall back to the framework's default handling.
        if (!hasActiveKey(keyCode)) {
            return super.onKeyDown(keyCode, event);
        }

        // Captured before any stop or move; the up key decides between immediate and delayed play
        // from this earlier value.
        boolean playing = isPlaying();

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mMicVideoListener == null) {
                    return false;
                }
                // The first BACK only reveals the tab bar (and restarts its 3 s hide); a BACK
                // while the tab bar is shown leaves the panel and hands control to the recommend
                // view.
                if (!isTabLayoutVisible) {
                    showTabAndAutoHide();
                } else {
                    hide();
                    mMicVideoListener.switchToRecommend();
                }
                return true;

            case KeyEvent.KEYCODE_BUTTON_A:
                showTabAndAutoHide();
                return true;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (isViewPagerBusy) {
                    return true;
                }

                // Outside video mode, the down key starts playing the current poster at once and
                // keeps the tab bar from auto-hiding.
                if (!isVideoMode) {
                    cancelTimer();
                    playVideo();
                } else {
                    if (playing && mVideoView != null) {
                        mVideoView.stopPlayback();
                    }

                    toNextPoster();

                    // Re-checks after stopPlayback: plays the new poster at once if the player
                    // still reports playing, otherwise waits 1 s.
                    if (isPlaying()) {
                        playVideo();
                    } else {
                        delayToPlay(SWITCH_PLAY_DELAY);
                    }
                }
                return true;

            case KeyEvent.KEYCODE_DPAD_UP:
                if (isViewPagerBusy) {
                    return true;
                }

                showTabAndAutoHide();
                toPrevPoster();
                if (playing) {
                    playVideo();
                } else {
                    delayToPlay(SWITCH_PLAY_DELAY);
                }
                return true;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // While playing, the first press shows a tip and opens a 10 s window, and a second
                // press inside it calls switchScreen. When nothing is playing, one press switches
                // at once.
                if (playing && !readyToSwitch) {
                    showTips();
                    setKeyTimeOut();
                    return true;
                }
                if (mMicVideoListener != null) {
                    mMicVideoListener.switchScreen(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT);
                }
                return true;

            case KeyEvent.KEYCODE_MENU:
                showTabAndAutoHide();
                return true;

            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                showTabAndAutoHide();
                return true;

            default:
                break;
        }

        return true;
    }

    public void setOnMicVideoListener(OnMicVideoListener listener) {
        this.mMicVideoListener = listener;
    }

    @Override
    public void onStart(MediaPlayer mp) {
        isVideoPaused = false;
    }

    /**
     * Shows loading and the background image while the player prepares, so the poster area is not
     * blank.
     */
    @Override
    public void onPreparing(MediaPlayer mp) {
        setLoadingVisible(true);
        setBackgroundVisibility(View.VISIBLE);
    }

    @Override
    public void onPrepareComplete(MediaPlayer mp) {
        // Once ready, loading is hidden, the pager fades out over 1 s, and the tab bar hides 3 s
        // later.
        setLoadingVisible(false);
        setViewPagerVisible(false);
        setTimer(() -> notifyTabLayoutVisible(false), PLAY_DELAY);
    }

    @Override
    public void onSeeking(MediaPlayer mp) {
        setLoadingVisible(true);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onWasuError(int code, String errMsg) {

    }

    @Override
    public void onWasuPlayLimit(int code, String errMsg) {

    }

    @Override
    public void onStatusChanged(MediaPlayer player, int status) {

    }

    @Override
    public void onProgress(int ms_total, int ms_current, int ms_buffer_append) {
        // The first progress tick hides the background image behind the video.
        setBackgroundVisibility(View.GONE);
        // Handles the bottom tip once the video is over 3 s long. If the stored date counts as
        // today, the tip is hidden. Otherwise the tip text is shown, and for videos over 8 s the
        // date is stored and the tip hidden, so it appears at most once per day.
        if (ms_total > 3000 && mBottomTips.getVisibility() == View.VISIBLE) {
            String showDate = PreferenceHelper.getString(getContext(), null, "bottomTips");
            if (!TextUtils.isEmpty(showDate) && TimeUtils.isToday(showDate)) {
                mArrowDown.setVisibility(View.GONE);
                mBottomTips.setVisibility(View.GONE);
            } else {
                //取得字符串
                mBottomTips.setText(getResources().getString(R.string.mic_bottom_tips));
                if (ms_total > 8000) {
                    PreferenceHelper.putString(getContext(), null, "bottomTips", date);
                    mArrowDown.setVisibility(View.GONE);
                    mBottomTips.setVisibility(View.GONE);
                }
            }
        }
        // Announces the next item in the last 5 s. Example: total 60000 ms and current 56000 ms
        // leave 4000 ms, so the next title is shown.
        if (ms_total - ms_current < 5000) {
            //下一个视频名称显示
            int currentIndex = mViewPager.getCurrentItem();
            int nextIndex = currentIndex + 1;
            // Bounded by the adapter's full count, not the real count, because pager items map
            // onto looping data.
            if (nextIndex < micVideoAdapter.getCount()) {
                AssetsDataModel model = micVideoAdapter.getData(nextIndex);
                if (model != null) {
                    mArrowDown.setVisibility(View.VISIBLE);
                    mBottomTips.setVisibility(View.VISIBLE);
                    mBottomTips.setText("即将播放:" + model.getTitle());
                }
            }
        }
    }

    @Override
    public void onError(MediaPlayer mp, int framework_err, int impl_err) {

    }

    @Override
    public void onInfo(MediaPlayer mp, int what, int extra) {

    }

    @Override
    public void onAdStatusChanged(int ad_total_time, int ad_position) {

    }

    @Override
    public void onPause(MediaPlayer mp) {
        isVideoPaused = true;
    }

    @Override
    public void onResume(MediaPlayer mp) {
        isVideoPaused = false;
    }

    @Override
    public void onStop(MediaPlayer mp) {
        isVideoPaused = false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Advances and plays the next poster after 1 s, but only in video mode while the panel is
        // visible.
        if (isVideoMode && isVisible()) {
            toNextPoster();
            delayToPlay(SWITCH_PLAY_DELAY);
        }
    }

    /**
     * Image view for pager items; FIT_XY stretches the poster to fill its bounds regardless of
     * aspect ratio.
     */
    public static class MicVideoViewItem extends AppCompatImageView {
        public MicVideoViewItem(Context context) {
            this(context, null);
        }

        public MicVideoViewItem(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public MicVideoViewItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }

        private void init(Context context) {
            setScaleType(ScaleType.FIT_XY);
        }

        public void setData(AssetsDataModel data) {
        }
    }

    // 根据时长控制viewpage的滑动速度
    public class FixedSpeedScroller extends Scroller {
        /**
         * Used for every scroll in place of the duration ViewPager asks for; it stays 1500 ms
         * until setManualDuration, which initViewPager sets to 400.
         */
        private int mManualDuration = 1500; // 使用配置时间

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mManualDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mManualDuration);
        }

        public void setManualDuration(int time) {
            mManualDuration = time;
        }

        public int getetManualDuration() {
            return mManualDuration;
        }
    }

    /**
     * Callbacks to the hosting page for loading state, tab bar visibility, screen switching and
     * leaving to the recommend view.
     */
    public interface OnMicVideoListener {
        void setLoadingVisible(boolean visible);

        void notifyTabLayoutVisible(boolean visible);

        /**
         * Receives true for the right key and false for the left key.
         */
        void switchScreen(boolean fullscreen);

        void switchToRecommend();
    }
}
