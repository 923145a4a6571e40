/*
 * Keeps one player video view laid out over the activity content so it can follow an anchor view,
 * fill the screen, float in a corner, or pause and hide, and publishes playback progress,
 * duration, status and ad status as LiveData. Callers bind the activity first, then attach a media
 * control, then attach to an anchor, which records the anchor's screen bounds in smallRect and
 * derives floatingRect from them. Layout, scroll and detach events on the anchor all lead to
 * onLayoutChanged, which picks the next state from scrollStage and applies it through
 * switchScreenState. Player callbacks update the LiveData and push loading states into a
 * PlayInfoViewModel scoped to the bound fragment or to the activity. Moving to IDLE stops and
 * detaches the player and clears all anchor state.
 */
package com.nornezo.tv.manage.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.media.IMediaControl;
import com.media.IMediaListener;
import com.nornezo.tv.R;
import com.nornezo.tv.page.home.child.childrenlockandalarm.ChildrenAlarmTimeCount;
import com.nornezo.tv.page.player.PlayInfoViewModel;
import com.nornezo.tv.page.player.widget.LoadingViewSmall;
import com.nornezo.tv.page.screensave.ScreenSaverModule;
import com.nornezo.tv.util.ErrorMessageUtils;

import sta.config.FeatureFlags;

public class VideoViewModel extends ViewModel {
    /**
     * All four numeric LiveData are set back to 0 by releasePlayer; setValue is used, so they must
     * be touched on the main thread.
     */
    MutableLiveData<Integer> progress = new MutableLiveData<>();
    MutableLiveData<Integer> duration = new MutableLiveData<>();
    MutableLiveData<Integer> status = new MutableLiveData<>();
    MutableLiveData<Integer> adStatus = new MutableLiveData<>();
    MutableLiveData<ScreenState> screenState = new MutableLiveData<>();

    private ViewGroup contentView;
    private FrameLayout playerContainer;

    //content中最后一个子View
    private View placeholderView;
    /**
     * View whose on-screen bounds the small player copies; layout, attach and scroll listeners
     * hang on it while it is set, and resetState clears it.
     */
    private View anchorView;

    private IMediaControl mediaControl;
    private LoadingViewSmall loadingView;

    /**
     * Scratch rectangle reused by onLayoutChanged for the anchor's current screen bounds.
     */
    private Rect viewRect = new Rect();
    /**
     * Decides what a SMALL player becomes once the anchor no longer covers smallRect: CLOSE
     * releases, PAUSE pauses and hides, FLOATING moves to the corner.
     */
    private ScrollStage scrollStage = ScrollStage.CLOSE;
    /**
     * Anchor bounds in screen pixels captured by attachToAnchor; it stays empty if the anchor had
     * not been measured yet.
     */
    private Rect smallRect = new Rect();
    /**
     * Half the small size in the top-right corner with a 16 px inset; for a 1920 px wide screen
     * and an 800x450 anchor it becomes (1504, 16, 1904, 241).
     */
    private Rect floatingRect = new Rect();
    /**
     * Real display size, filled once in bindActivity and used for full screen and for placing
     * floatingRect.
     */
    private Rect screenRect = new Rect();
    /**
     * When set, loading states go to the fragment's PlayInfoViewModel; it must be bound before
     * bindActivity for the loading view to receive it.
     */
    private Fragment fragment = null;

    public void bindFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Must run before attachMediaControl. The loading view, placeholder, container and screen size
     * are each created only once, so calling it again with a new activity only refreshes
     * contentView and playerContainer.
     */
    public void bindActivity(Activity activity) {
        contentView = activity.findViewById(android.R.id.content);
        playerContainer = activity.findViewById(R.id.epg_playerview);

        //第一次初始化
        if (loadingView == null) {
            loadingView = new LoadingViewSmall(activity);
            loadingView.setFragment(fragment);
        }

        if (placeholderView == null) {
            // Takes the last child of the content view as the placeholder; if the content view has
            // no children a detached new View is used so later visibility calls still work.
            placeholderView = contentView.getChildAt(contentView.getChildCount() - 1);
            if (placeholderView == null) {
                placeholderView = new View(activity);
            }
        }

        // When the layout has no player container, one is inserted at index 0 with zero size so it
        // sits beneath the existing content until a control is attached.
        if (playerContainer == null) {
            playerContainer = new FrameLayout(activity);
            playerContainer.setId(R.id.epg_playerview);
            contentView.addView(playerContainer, 0, new FrameLayout.LayoutParams(0, 0));
        }

        if (screenRect.isEmpty()) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            // Real metrics include the system bar areas, so full screen covers the whole display.
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            screenRect.right = metrics.widthPixels;
            screenRect.bottom = metrics.heightPixels;
        }
    }

    /**
     * 设置播放控件
     */
    public void attachMediaControl(IMediaControl control) {
        if (playerContainer == null) {
            throw new IllegalStateException("请先bindActivity");
        }
        // The container is stretched to match its parent on every call, even when the same control
        // is passed again.
        playerContainer.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));

        // Re-attaching the current control stops here, so the player is not restarted.
        if (mediaControl == control) return;
        if (mediaControl != null) {
            // 从播放器容器中去除
            releasePlayer();
        }
        mediaControl = control;
        // 添加到播放器容器中
        playerContainer.addView(mediaControl.getVideoView(), 0, new FrameLayout.LayoutParams(0, 0));
        //监听
        mediaControl.addObserver(mediaListener);
        //重新放置加载框
        attachLoadingView();
    }

    /**
     * 重置播放器
     */
    public void reset() {
        // IDLE is never skipped by switchScreenState, so reset always releases the player even
        // when already idle.
        switchScreenState(ScreenState.IDLE);
    }

    /**
     * 设置自定义控制条
     */
    public void attachControlView(IMediaControlView controlView) {
        // Uses the current mediaControl, so this should follow attachMediaControl to give the
        // control bar a live player.
        controlView.attachView(playerContainer);
        controlView.setupMediaControl(mediaControl, this);
    }

    /**
     * 将播放窗口绑定到某个view
     */
    public void attachToAnchor(View mView) {
        if (mView == null) {
            throw new IllegalArgumentException("无效的view！");
        }
        if (mediaControl == null) {
            throw new IllegalStateException("请先attach播放窗！");
        }
        // Listeners are moved from the old anchor to the new one, so only the current anchor
        // drives the layout.
        unregisterListeners();
        anchorView = mView;
        registerListeners();
        int[] location = new int[2];
        // The screen position becomes the margins, and the measured size becomes the size; an
        // unmeasured anchor gives 0x0, leaving smallRect empty until onLayoutChanged retries.
        mView.getLocationOnScreen(location);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mediaControl.getVideoView().getLayoutParams();
        params.leftMargin = location[0];
        params.topMargin = location[1];
        params.width = anchorView.getMeasuredWidth();
        params.height = anchorView.getMeasuredHeight();
        mediaControl.getVideoView().setLayoutParams(params);
        smallRect.set(params.leftMargin, params.topMargin, params.leftMargin + params.width, params.topMargin + params.height);
        floatingRect.set(screenRect.width() - params.width / 2 - 16, 16, screenRect.width() - 16, params.height / 2 + 16);
        // Sets SMALL directly without the switchScreenState guards; setValue means this must run
        // on the main thread.
        screenState.setValue(ScreenState.SMALL);
        //刷新加载框
        detachLoadingView();
        attachLoadingView();
        loadingView.updateSize(smallRect);
    }

    /**
     * 切换到全屏
     */
    public void enterFullScreen() {
        // Same resize as the FULL branch of switchScreenState, but the placeholder view keeps its
        // visibility here.
        if (screenState.getValue() == ScreenState.FULL) return;
        if (mediaControl == null) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        unregisterListeners();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mediaControl.getVideoView().getLayoutParams();
        params.leftMargin = 0;
        params.topMargin = 0;
        params.width = screenRect.width();
        params.height = screenRect.height();
        mediaControl.getVideoView().setLayoutParams(params);
        PlayerManager.getInstance().onScreenChanged(mediaControl, false);
        // postValue is delivered later, so until it runs getValue still returns the old state and
        // the early return above does not block a second call.
        screenState.postValue(ScreenState.FULL);
    }

    /**
     * 切换播放器状态
     */
    public void switchScreenState(ScreenState state) {
        // Repeating a state is ignored except IDLE, which always runs so a release can be forced.
        if (screenState.getValue() == state && state != ScreenState.IDLE)
            return;

        if (mediaControl == null) {
            return;
        }

        // Full screen hides the placeholder and loading view and stops following the anchor, since
        // its scroll or layout changes must not shrink the player.
        if (state == ScreenState.FULL) {
            placeholderView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            unregisterListeners();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mediaControl.getVideoView().getLayoutParams();
            params.leftMargin = 0;
            params.topMargin = 0;
            params.width = screenRect.width();
            params.height = screenRect.height();
            mediaControl.getVideoView().setLayoutParams(params);
            PlayerManager.getInstance().onScreenChanged(mediaControl, false);
            screenState.postValue(state);
        } else if (state == ScreenState.SMALL) {
            // Leaving SMALL_PAUSE resumes playback and shows the container that the pause branch
            // made invisible.
            if (screenState.getValue() == ScreenState.SMALL_PAUSE) {
                if (mediaControl != null) {
                    mediaControl.start();
                }
                playerContainer.setVisibility(View.VISIBLE);
            }
            placeholderView.setVisibility(View.VISIBLE);
            // In small mode the placeholder is raised above the player container in z order.
            if (contentView.indexOfChild(placeholderView) < contentView.indexOfChild(playerContainer)) {
                placeholderView.bringToFront();
            }
            // Removing before adding ensures each listener is registered at most once, including
            // on every RecyclerView ancestor.
            unregisterListeners();
            registerListeners();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mediaControl.getVideoView().getLayoutParams();
            params.leftMargin = smallRect.left;
            params.topMargin = smallRect.top;
            params.width = smallRect.width();
            params.height = smallRect.height();
            mediaControl.getVideoView().setLayoutParams(params);
            loadingView.updateSize(smallRect);
            PlayerManager.getInstance().onScreenChanged(mediaControl, true);
            // Set synchronously so the state is already SMALL when the loading view refreshes on
            // the next line.
            screenState.setValue(state);
            loadingView.update();
        } else if (state == ScreenState.FLOATING) {
            placeholderView.setVisibility(View.VISIBLE);
            // In floating mode the order is reversed and the player container is raised above the
            // placeholder so the corner video shows on top.
            if (contentView.indexOfChild(placeholderView) > contentView.indexOfChild(playerContainer)) {
                playerContainer.bringToFront();
            }
            unregisterListeners();
            registerListeners();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mediaControl.getVideoView().getLayoutParams();
            params.leftMargin = floatingRect.left;
            params.topMargin = floatingRect.top;
            params.width = floatingRect.width();
            params.height = floatingRect.height();
            mediaControl.getVideoView().setLayoutParams(params);
            loadingView.updateSize(floatingRect);
            PlayerManager.getInstance().onScreenChanged(mediaControl, true);
            screenState.postValue(state);
        } else if (state == ScreenState.SMALL_PAUSE) {
            if (mediaControl != null) {
                mediaControl.pause();
            }
            playerContainer.setVisibility(View.INVISIBLE);
            screenState.setValue(state);
        } else {
            // Order matters: listeners are removed while anchorView is still set, the player is
            // stopped while mediaControl is still set, and only then are the anchor state and
            // control cleared.
            placeholderView.setVisibility(View.VISIBLE);
            screenState.setValue(ScreenState.IDLE);
            unregisterListeners();
            releasePlayer();
            resetState();
            if (playerContainer != null) {
                playerContainer.removeAllViews();
                // The container shrinks back to 0x0 so it covers nothing while idle.
                playerContainer.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
            }
            mediaControl = null;
        }
    }

    /**
     * Only read by onLayoutChanged, so a change takes effect at the next layout or scroll event
     * while SMALL.
     */
    public void setScrollStage(ScrollStage state) {
        scrollStage = state;
    }

    public MutableLiveData<Integer> getProgress() {
        return progress;
    }

    public MutableLiveData<Integer> getDuration() {
        return duration;
    }

    public MutableLiveData<Integer> getStatus() {
        return status;
    }

    public MutableLiveData<ScreenState> getScreenState() {
        return screenState;
    }

    private void attachLoadingView() {
        // Does nothing until an anchor exists; the loading view is inserted just after the video
        // view so it draws above it, and only if the video view is a child of the container.
        if (anchorView == null) return;
        if (loadingView.getParent() == null && playerContainer.indexOfChild(mediaControl.getVideoView()) >= 0) {
            playerContainer.addView(loadingView, playerContainer.indexOfChild(mediaControl.getVideoView()) + 1);
        }
        loadingView.bindAnchorView(mediaControl.getVideoView());
    }

    private void detachLoadingView() {
        if (loadingView.getParent() != null) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
        }
    }

    /**
     * Feeds the anchor's local bounds, with smallRect as the old bounds, into the shared layout
     * handler whenever anything in the view tree scrolls.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (anchorView == null) return;
            layoutChangeListener.onLayoutChange(anchorView, anchorView.getLeft(), anchorView.getTop(), anchorView.getRight(), anchorView.getBottom(),
                    smallRect.left, smallRect.top, smallRect.right, smallRect.bottom);
        }
    };

    /**
     * Reacts only when a RecyclerView's scroll state changes, not on every scrolled pixel.
     */
    private RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (anchorView == null) return;
            layoutChangeListener.onLayoutChange(anchorView, anchorView.getLeft(), anchorView.getTop(), anchorView.getRight(), anchorView.getBottom(),
                    smallRect.left, smallRect.top, smallRect.right, smallRect.bottom);
        }
    };

    private View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {

        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // Zero bounds give an empty viewRect that cannot contain a non-empty smallRect, so a
            // detached anchor in SMALL is handled by scrollStage.
            layoutChangeListener.onLayoutChange(anchorView, 0, 0, 0, 0, 0, 0, 0, 0);
        }
    };

    private void registerListeners() {
        if (anchorView != null) {
            anchorView.addOnLayoutChangeListener(layoutChangeListener);
            anchorView.addOnAttachStateChangeListener(attachStateListener);
            try {
                anchorView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
                ViewParent itemView = anchorView.getParent();
                // Walks every ancestor so each enclosing RecyclerView, including nested ones,
                // reports its scroll state.
                while (itemView != null) {
                    if (itemView instanceof RecyclerView) {
                        ((RecyclerView) itemView).addOnScrollListener(recyclerScrollListener);
                    }
                    itemView = itemView.getParent();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void unregisterListeners() {
        if (anchorView != null) {
            anchorView.removeOnLayoutChangeListener(layoutChangeListener);
            anchorView.removeOnAttachStateChangeListener(attachStateListener);
            try {
                anchorView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
                ViewParent itemView = anchorView.getParent();
                while (itemView != null) {
                    if (itemView instanceof RecyclerView) {
                        ((RecyclerView) itemView).removeOnScrollListener(recyclerScrollListener);
                    }
                    itemView = itemView.getParent();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 释放播放器
     */
    private void releasePlayer() {
        // The observer is removed and the video view is taken out of the container only when a
        // control exists; the LiveData below is reset in every case.
        if (mediaControl != null) {
            mediaControl.stopPlayback();
            mediaControl.removeObserver(mediaListener);
            // 从播放器容器中去除
            playerContainer.removeView(mediaControl.getVideoView());
        }
        progress.setValue(0);
        duration.setValue(0);
        status.setValue(0);
        adStatus.setValue(0);
    }

    private void resetState() {
        anchorView = null;
        scrollStage = ScrollStage.CLOSE;
        smallRect.set(0, 0, 0, 0);
        floatingRect.set(0, 0, 0, 0);
        // The empty string overwrites any earlier error message, unlike the null passed by the
        // player callbacks.
        updateLoadingStatus(LoadingViewSmall.LOADING_STATUS.IDLE, "");
    }

    /**
     * Manual trigger for when the anchor moves without a layout pass; it reuses the scroll path,
     * with smallRect as the old bounds.
     */
    public void notifyLayoutChanged() {
        if (anchorView == null) return;
        layoutChangeListener.onLayoutChange(anchorView, anchorView.getLeft(), anchorView.getTop(), anchorView.getRight(), anchorView.getBottom(),
                smallRect.left, smallRect.top, smallRect.right, smallRect.bottom);
    }

    private final View.OnLayoutChangeListener layoutChangeListener = (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
        onLayoutChanged(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
    };

    /**
     * For an anchor at screen (100, 200) sized 800x450, viewRect is (100, 200, 900, 650); if
     * smallRect is the same it is contained and the player stays SMALL, while after a 50 px scroll
     * up viewRect (100, 150, 900, 600) no longer contains it and scrollStage decides.
     */
    private void onLayoutChanged(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (screenState.getValue() == ScreenState.FULL || screenState.getValue() == ScreenState.IDLE) {
            return;
        } else if (screenState.getValue() == ScreenState.SMALL && smallRect.isEmpty()) {
            if (right - left > 0) {
                attachToAnchor(anchorView);
            }
            return;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        viewRect.set(location[0], location[1], location[0] + right - left, location[1] + bottom - top);
        // Containment is checked in every non-full, non-idle state, so a paused or floating player
        // returns to SMALL once the anchor covers smallRect again.
        if (viewRect.contains(smallRect)) {
            switchScreenState(ScreenState.SMALL);
        } else if (screenState.getValue() == ScreenState.SMALL) {
            if (scrollStage == ScrollStage.CLOSE) {
                switchScreenState(ScreenState.IDLE);
            } else if (scrollStage == ScrollStage.PAUSE) {
                switchScreenState(ScreenState.SMALL_PAUSE);
            } else if (scrollStage == ScrollStage.FLOATING) {
                switchScreenState(ScreenState.FLOATING);
            }
        }
    }

    public enum ScreenState {
        IDLE,
        SMALL,
        SMALL_PAUSE,
        FLOATING,
        FULL
    }

    public enum ScrollStage {
        CLOSE,
        PAUSE,
        FLOATING
    }

    /**
     * Without a bound fragment the loading view's context must be a FragmentActivity for the cast
     * to succeed; a null errorString leaves the stored error message unchanged.
     */
    private void updateLoadingStatus(LoadingViewSmall.LOADING_STATUS status, String errorString) {
        PlayInfoViewModel playInfoViewModel;
        if (fragment != null) {
            playInfoViewModel = ViewModelProviders.of(fragment).get(PlayInfoViewModel.class);
        } else {
            playInfoViewModel = ViewModelProviders.of((FragmentActivity) loadingView.getContext()).get(PlayInfoViewModel.class);
        }
        playInfoViewModel.getLoadingStatus().setValue(status);
        if (errorString != null) {
            playInfoViewModel.getBasePlayInfo().errorString = errorString;
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Moving to IDLE stops the player and detaches its views when the view model's owner is
        // destroyed.
        switchScreenState(ScreenState.IDLE);
        unregisterListeners();
    }

    private IMediaListener mediaListener = new IMediaListener() {

        // Each start or preparing callback rewinds the published progress to 0 and shows the
        // loading state.
        @Override
        public void onStart(MediaPlayer mp) {
            progress.setValue(0);
            updateLoadingStatus(LoadingViewSmall.LOADING_STATUS.LOADING, null);
        }

        @Override
        public void onPreparing(MediaPlayer mp) {
            progress.setValue(0);
            updateLoadingStatus(LoadingViewSmall.LOADING_STATUS.LOADING, null);
        }

        @Override
        public void onPrepareComplete(MediaPlayer mp) {
            progress.setValue(0);
            // Duration is read from the control only once it has finished preparing.
            duration.setValue(mediaControl.getDuration());
            updateLoadingStatus(LoadingViewSmall.LOADING_STATUS.PLAYING, null);
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {

        }

        @Override
        public void onSeeking(MediaPlayer mp) {

        }

        @Override
        public void onProgress(int position, int duration, int status) {
            progress.setValue(position);
            // Every progress tick counts as user activity for the screen saver, and in the child
            // UI mode it also advances the children alarm counter.
            ScreenSaverModule.getInstance().updateUserActionTime();
            if (FeatureFlags.isEnabled("UI.Mode.Child")) {
                ChildrenAlarmTimeCount.getInstance().addSelf();
            }
        }

        @Override
        public void onStop(MediaPlayer mp) {

        }

        @Override
        public void onPause(MediaPlayer mp) {
            ScreenSaverModule.getInstance().updateUserActionTime();
        }

        @Override
        public void onResume(MediaPlayer mp) {
            ScreenSaverModule.getInstance().updateUserActionTime();
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
        }

        @Override
        public void onError(MediaPlayer mp, int what, int extra) {
            // The error message includes the player's what code.
            updateLoadingStatus(LoadingViewSmall.LOADING_STATUS.ERROR, "播放器错误，错误代码：" + what);
        }

        @Override
        public void onWasuPlayLimit(int level, String url) {

        }

        @Override
        public void onWasuError(int type, String errMsg) {
            updateLoadingStatus(LoadingViewSmall.LOADING_STATUS.ERROR, ErrorMessageUtils.formatError(loadingView.getContext(), type, errMsg));
        }

        @Override
        public void onInfo(MediaPlayer mp, int what, int extra) {
            // Buffering start and end switch the loading view between BUFFERING and PLAYING; other
            // info codes are ignored.
            if (MediaPlayer.MEDIA_INFO_BUFFERING_START == what) {
                updateLoadingStatus(LoadingViewSmall.LOADING_STATUS.BUFFERING, null);
            } else if (MediaPlayer.MEDIA_INFO_BUFFERING_END == what) {
                updateLoadingStatus(LoadingViewSmall.LOADING_STATUS.PLAYING, null);
            }
        }

        @Override
        public void onStatusChanged(MediaPlayer mp, int status) {
            VideoViewModel.this.status.setValue(status);
            // A status of 0 also resets progress to 0.
            if (status == 0) {
                VideoViewModel.this.progress.setValue(0);
            }
        }

        @Override
        public void onAdStatusChanged(int status, int errorCode) {
            // The raw ad status is always published before the loading state is checked.
            VideoViewModel.this.adStatus.setValue(status);
            if (status == 5) {
                updateLoadingStatus(LoadingViewSmall.LOADING_STATUS.PLAYING, null);
            }
        }
    };
}
