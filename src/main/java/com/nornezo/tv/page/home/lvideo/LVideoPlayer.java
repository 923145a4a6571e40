/*
 * Shows a focusable TV tile that is either a poster with a title (wintype 0) or an inline video
 * preview inside playView. setFragment(FragmentActivity) must be called before setAssetsData. For
 * a video tile, setAssetsData then builds the player and view models and attaches the video to
 * playView. PlayInfoViewModel's loading status and VideoViewModel's play status, both observed
 * with the activity as owner, decide whether the poster covers the video. LayoutManagerHolder
 * events, received only while attached, capture the grid's layout manager and try play(), which
 * starts only when this tile is the first visible item and fully on screen.
 */
package com.nornezo.tv.page.home.lvideo;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.IMediaControl;
import com.w.router.compat.IntentMap;
import com.nornezo.oem.AuthAdPlayerView;
import com.nornezo.tv.R;
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.lib.IShockView;
import com.nornezo.tv.manage.player.IMediaControlView;
import com.nornezo.tv.manage.player.VideoViewModel;
import com.nornezo.tv.manage.player.VideoViewModelProvider;
import com.nornezo.tv.model.DBHttpCache;
import com.nornezo.tv.oem.OEMInvoke;
import com.nornezo.tv.page.detail.model.DetailFullModel;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;
import com.nornezo.tv.page.home.WasuStatisticsCallBack;
import com.nornezo.tv.page.player.PlayInfoViewModel;
import com.nornezo.tv.page.player.widget.LoadingViewSmall;
import com.nornezo.tv.page.widget.MobileView;
import com.nornezo.tv.util.AnimationUtils2;
import com.nornezo.tv.util.GlideImageHelper;

import app.events.LayoutManagerHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LVideoPlayer extends ConstraintLayout implements View.OnFocusChangeListener, IShockView {
  @BindView(R.id.play_view)
  View playView;

  @BindView(R.id.title)
  TextView name;

  @BindView(R.id.play_bg)
  ImageView mImageView;

  @BindView(R.id.tag_playing)
  MobileView mMobileView;

  @BindView(R.id.playing)
  TextView playing;

  @BindView(R.id.bottom_bg)
  View bttomBg;

  /**
   * Created once in initViewModel and reused; it is handed to the view model as the media control
   * and stopped by stop().
   */
  private AuthAdPlayerView mVideo;

  private FragmentActivity mFragmentActivity;
  private LVideoFragment mFragment;
  private PlayInfoViewModel playInfoViewModel;
  MiddleGridLayoutManager mMiddleLayoutManager;
  private VideoViewModel mVideoViewModel;
  /**
   * Reused buffer for getGlobalVisibleRect in isVisible, so each visibility check does not
   * allocate.
   */
  private Rect mRectSmall = new Rect();
  /**
   * Previous screen state seen by screenStateObserver, used to detect a return from FULL.
   */
  VideoViewModel.ScreenState mState;

  private LVideoPlayControl mLVideoPlayControl;
  private DetailFullModel mDetailFullModel;
  /**
   * Adapter position of this tile, compared with the layout manager's first visible position.
   */
  private int pos;
  private WasuStatisticsCallBack wasuStatisticsCallBack;

  private boolean isPlaying;
  private String layout;
  private String picUrl;
  private String title;

  /**
   * Stays -1 until setAssetsData runs; 0 marks a poster-only tile, and any other value marks a
   * video tile.
   */
  private int wintype = -1;
  /**
   * setAssetsData sets 0 for poster tiles and -1 otherwise; initVideo picks FULL only when this is
   * 1.
   */
  private int isSmallPlay = -1;
  private boolean canScale = true;

  private FocusChange mFocusChange;
  private LiveData<DBHttpCache> httpData;
  private LiveData<DBHttpCache> cache;

  public LVideoPlayer(Context context) {
    super(context);
    init(context);
  }

  public LVideoPlayer(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public LVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    // Inflating with attachToRoot true makes this view the parent of the layout, so
    // ButterKnife.bind(this) can find the children by id.
    LayoutInflater.from(context).inflate(R.layout.lvideo_player, this, true);
    ButterKnife.bind(this);
    setBackgroundResource(R.drawable.sel_detail_focus_bg);

    setFocusable(true);
    setClickable(true);
    setOnFocusChangeListener(this);
  }

  /**
   * Requires setFragment(FragmentActivity) first, because both view models and the observers are
   * scoped to that activity.
   */
  public void initViewModel() {
    if (mVideo == null) {
      mVideo = (AuthAdPlayerView) OEMInvoke.getInstance()
          .createOemAdPlayer(playView.getContext(), null);
    }

    playInfoViewModel = ViewModelProviders.of(mFragmentActivity).get(PlayInfoViewModel.class);
    mVideoViewModel = VideoViewModelProvider.getViewModel(mFragmentActivity);
    mVideoViewModel.bindActivity(mFragmentActivity);

    observePlayState();
  }

  public void setFragment(FragmentActivity fragmentActivity){
    mFragmentActivity = fragmentActivity;
  }

  public void setFragment(LVideoFragment fragment){
    mFragment = fragment;
  }

  private void observePlayState() {
    // 观察播放视频状态
    playInfoViewModel.getLoadingStatus()
        .removeObserver(loadingStatusObserver);
    playInfoViewModel.getLoadingStatus()
        .observe(mFragmentActivity, loadingStatusObserver);
  }

  /**
   * PLAYING and ERROR call showBgImg(false), which hides the poster only once playStateObserver
   * has set isPlaying. The other statuses show the poster and reload picUrl.
   */
  Observer<LoadingViewSmall.LOADING_STATUS> loadingStatusObserver = status -> {
    switch (status) {
      case PLAYING:
      case ERROR:
        showBgImg(false);
        break;
      case IDLE:
      case LOADING:
      case TRY_END:
      case VIP_FREE:
      case FINISH:
        showBgImg(true);
        break;
    }
  };

  public void setAssetsData(DetailSpecialBean item, int pos, FragmentActivity fragmentActivity){
    // A null activity keeps the one set earlier, and the private overload throws if none was ever
    // set.
    if(fragmentActivity != null){
      setFragment(fragmentActivity);
    }
    setAssetsData(item, pos);
  }

  public void setPicUrl(String picUrl) {
    this.picUrl = picUrl;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  private void setAssetsData(DetailSpecialBean item, int pos) {
    if (item == null) return;

    if(mFragmentActivity == null){
      throw new IllegalArgumentException("先调用setFragment，传入FragmentActivity");
    }

    this.pos = pos;
    layout = item.getLayout();
    picUrl = item.getPicUrl();
    // wintype is assigned before setName, because setName reads it to show or hide the playing
    // label and tag.
    wintype = item.getWintype();
    isSmallPlay = wintype == 0 ? 0 : -1;
    setName(item.getTitle());
    GlideImageHelper.loadUrlImage("", mImageView);
    mMobileView.setVisibility(wintype == 0 ? GONE : VISIBLE);
    // Poster tiles show and load picUrl. Video tiles pass false here and again after
    // initViewModel.
    showBgImg(wintype == 0);

    if (wintype != 0) {
      initViewModel();
      showBgImg(false);
      initVideo();
    }

    // The listener captures this item's json url, so a rebind replaces it with the new item's url.
    setOnClickListener(v -> setOnClick(item.getJsonUrl()));

    setTag(layout);
  }

  /**
   * 初始化视频流
   */
  private void initVideo() {
    // The view model is reset before the media control, anchor and control view are attached to
    // this tile again.
    mVideoViewModel.reset();
    mVideoViewModel.attachMediaControl((IMediaControl) mVideo);
    mVideoViewModel.attachToAnchor(playView);
    mVideoViewModel.setScrollStage(VideoViewModel.ScrollStage.CLOSE);//不可滚动大小

    // With the values setAssetsData assigns (0 or -1), this picks SMALL.
    VideoViewModel.ScreenState state = isSmallPlay == 1 ? VideoViewModel.ScreenState.FULL :
        VideoViewModel.ScreenState.SMALL;
    mVideoViewModel.switchScreenState(state);
    if (mLVideoPlayControl == null) {
      mLVideoPlayControl = new LVideoPlayControl(playView.getContext());
    }
    mVideoViewModel.attachControlView((IMediaControlView) mLVideoPlayControl);
    // initVideo runs on every play and retry, so each observer is removed before it is observed
    // again to avoid duplicate callbacks.
    mVideoViewModel.getStatus()
        .removeObserver(playStateObserver);
    mVideoViewModel.getStatus()
        .observe(mFragmentActivity, playStateObserver);
    mVideoViewModel.getScreenState()
        .removeObserver(screenStateObserver);
    mVideoViewModel.getScreenState()
        .observe(mFragmentActivity, screenStateObserver);
  }

  Observer<VideoViewModel.ScreenState> screenStateObserver = new Observer<VideoViewModel.ScreenState>() {
    @Override
    public void onChanged(VideoViewModel.ScreenState screenState) {
      // Leaving FULL for SMALL or IDLE pulls focus back to the tile. mState is updated only after
      // this comparison, so it still holds the previous state here.
      if (mState == VideoViewModel.ScreenState.FULL &&
          (screenState == VideoViewModel.ScreenState.SMALL ||
              screenState == VideoViewModel.ScreenState.IDLE)) {
        requestFocus();
      }

      mState = screenState;
    }
  };

  Observer<Integer> playStateObserver = new Observer<Integer>() {
    @Override
    public void onChanged(Integer status) {
      // Codes in this set mark the tile as playing and any other code clears isPlaying. Only a
      // true value hides the poster; false leaves it as it is.
      isPlaying = (status == 4) ||
          (status == 3) ||
          (status == -1) ||
          (status == 1) ||
          (status == 5)
      ;

      if (isPlaying) {
        showBgImg(false);
      }
    }
  };

  private boolean isLoadingOrPlaying() {
    // Before initViewModel there is no loading status, so the tile counts as idle.
    if(playInfoViewModel == null){
      return false;
    }

    LoadingViewSmall.LOADING_STATUS status = playInfoViewModel.getLoadingStatus()
        .getValue();

    return (status == LoadingViewSmall.LOADING_STATUS.LOADING) ||
        (status == LoadingViewSmall.LOADING_STATUS.PLAYING) ||
        (status == LoadingViewSmall.LOADING_STATUS.ERROR);

  }

  /**
   * Error retries playback, playing switches to fullscreen, and any other status opens the item's
   * page. Without initViewModel there is no status, so the click opens the item's page.
   */
  private void setOnClick(String url) {
    // The status is null before initViewModel, which sends the click to the else branch.
    LoadingViewSmall.LOADING_STATUS status = playInfoViewModel != null
        ? playInfoViewModel.getLoadingStatus().getValue() : null;

    if (status == LoadingViewSmall.LOADING_STATUS.ERROR) {
      // A retry re-attaches everything through initVideo and then starts the control.
      initVideo();
      if (mLVideoPlayControl != null) {
        mLVideoPlayControl.play();
      }
    } else if (status == LoadingViewSmall.LOADING_STATUS.PLAYING) {
      mVideoViewModel.switchScreenState(VideoViewModel.ScreenState.FULL);
    } else {
      IntentMap.startIntent(getContext(), null, layout, url);
    }
  }

  private void setName(String name) {
    this.name.setVisibility(View.VISIBLE);
    bttomBg.setVisibility(View.VISIBLE);
    // A non-empty title from setTitle overrides the item's own title.
    if (!TextUtils.isEmpty(title)) {
      name = title;
    }
    this.name.setText(name);
    if (wintype == 0)
    {
      playing.setVisibility(View.GONE);
      mMobileView.setVisibility(View.GONE);
    } else {
      mMobileView.setVisibility(View.VISIBLE);
      playing.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Called on the main thread. Only the first MiddleGridLayoutManager is kept, and play is tried
   * only while the fragment's user-visible hint is true and nothing is playing.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(LayoutManagerHolder layoutManagerHolder){
    if(layoutManagerHolder.layoutManager instanceof MiddleGridLayoutManager && mMiddleLayoutManager == null){
      mMiddleLayoutManager = (MiddleGridLayoutManager) layoutManagerHolder.layoutManager;
    }

    if(mFragment != null && mFragment.getUserVisibleHint() && !isPlaying){
      play();
    }
  }

  public void stop() {
    if (mVideo != null) {
      mVideo.stopPlayback();
    }
  }

  /**
   * 开始播放
   */
  public void play() {
    if (canPlay()) {
      initVideo();
      if (mLVideoPlayControl != null) {
        mLVideoPlayControl.play();
      }
    }
  }

  /**
   * Besides answering, this sets poster visibility and may reset the view model. The reset happens
   * only when nothing is playing or loading, which clears stale state before initVideo.
   */
  private boolean canPlay() {
    showBgImg(false);
    if(mVideoViewModel != null && !isPlaying && !isLoadingOrPlaying()){
      mVideoViewModel.reset();
    }

    // Without a layout manager firstPos is 0. For example, a wintype 0 tile at pos 0 then fails
    // the next check and returns false.
    int firstPos = mMiddleLayoutManager != null
        ? mMiddleLayoutManager.findFirstVisibleItemPosition() : 0;
        if (wintype == 0 && isSmallPlay == 0 && firstPos == pos) {
          showBgImg(!isLoadingOrPlaying());
          return false;
        }
        if ((!isVisible() || isLoadingOrPlaying() || isPlaying)) {
          showBgImg(!isLoadingOrPlaying());
          return false;
        }
        return true;
  }

  /**
   * The tile counts as visible only when it is the first visible item and playView is shown at
   * full height. For example, with height 300 and a rect from 100 to 400, the tile is visible. A
   * top of 350 fails top < height.
   */
  private boolean isVisible() {
    playView.getGlobalVisibleRect(mRectSmall);
    int height = playView.getHeight();

    int firstPos = mMiddleLayoutManager != null
        ? mMiddleLayoutManager.findFirstVisibleItemPosition() : 0;

    if (firstPos != pos) {
      return false;
    } else {
      if (mRectSmall.top >= 0 && mRectSmall.top < height && (mRectSmall.bottom - mRectSmall.top) == height) {
        return true;
      }
    }
    return false;
  }

  public interface FocusChange {
    void onFocus(View view, boolean focus);
  }

  /**
   * 显示背景图片
   */
  public void showBgImg(boolean show) {
    // The poster is hidden only when show is false and a play status has been seen; in every other
    // case it stays visible.
    mImageView.setVisibility(((!show) && isPlaying) ? GONE : VISIBLE);
    // When show is true, picUrl is reloaded, except once the activity is finishing.
    if (show && getContext() != null && !((FragmentActivity) getContext()).isFinishing()) {
      GlideImageLoader.with(mImageView).load(picUrl).into(mImageView);
    }
  }

  public void setFocusChange(FocusChange focusChange) {
    mFocusChange = focusChange;
  }

  @Override protected void onAttachedToWindow() {
    // Registering on attach means only attached tiles receive LayoutManagerHolder events.
    EventBus.getDefault().register(this);
    super.onAttachedToWindow();
  }

  @Override protected void onDetachedFromWindow() {
    // On detach, the tile hides the poster, resets the player, unregisters from EventBus and drops
    // the status observers.
    showBgImg(false);
    if(mVideoViewModel != null){
      mVideoViewModel.reset();
    }
    super.onDetachedFromWindow();
    EventBus.getDefault().unregister(this);
    removeAllObservers();
  }

  public void clear() {
    if(mDetailFullModel != null){
      mDetailFullModel = null;
    }
    // clear shows the poster and resets playback so the tile can be reused.
    showBgImg(true);
    if(mVideoViewModel != null){
      mVideoViewModel.reset();
    }
  }

  private void removeAllObservers() {
    if(playInfoViewModel != null){
      playInfoViewModel.getLoadingStatus().removeObserver(loadingStatusObserver);
    }

    if(mVideoViewModel != null){
      mVideoViewModel.getStatus().removeObserver(playStateObserver);
    }
  }

  public void setWasuStatisticsCallBack(WasuStatisticsCallBack wasuStatisticsCallBack) {
    this.wasuStatisticsCallBack = wasuStatisticsCallBack;
  }

  @Override public void onFocusChange(View v, boolean hasFocus) {
    // Only poster tiles scale to 1.1 on focus, but the FocusChange listener is told about every
    // focus change.
    if (wintype == 0) {
      AnimationUtils2.animateScale(this, hasFocus, 1.1f, true);
    }
    if (mFocusChange != null) {
      mFocusChange.onFocus(v, hasFocus);
    }
  }

  @Override public View getShockView(View view) {
    // Poster tiles return themselves as the view to shake, and video tiles return null.
    if (wintype == 0){
      return this;
    }
    return null;
  }
}
