/*
 * Full-size overlay laid over a player container. While the player's video view is attached, it
 * registers itself as a media listener; on completion it restarts playback, so the content loops.
 * Setup also registers a statistics observer on the player and marks the asset type as live. BACK
 * switches the shared screen state to SMALL. setupMediaControl must run before the observer
 * helpers have a player to act on.
 */
package com.nornezo.tv.page.home;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.media.AdPlayerView;
import com.media.IMediaControl;
import com.media.IMediaListener;
import com.nornezo.tv.manage.player.IMediaControlView;
import com.nornezo.tv.manage.player.VideoViewModel;
import com.nornezo.tv.manage.player.VideoViewModelProvider;
import com.nornezo.tv.page.player.PlayInfoViewModel;
import com.nornezo.tv.page.player.model.BasePlayInfo;
import com.nornezo.tv.page.staistic.BaseStaisticInfo;
import com.nornezo.tv.page.staistic.StatisitcsOberserver;

public class HomePlayerDemandController extends FrameLayout implements IMediaListener, IMediaControlView {
    /**
     * The log tag is the same as the one used by the empty controller.
     */
    private static final String TAG = "DBG_LiveController";
    private IMediaControl mPlayer;

    public HomePlayerDemandController(@NonNull Context context) {
        super(context);
        init(context);
    }

    public HomePlayerDemandController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomePlayerDemandController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Not focusable, so it never takes focus from the content beneath it. Being clickable
        // makes it consume touches that land on it.
        setFocusable(false);
        setClickable(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The context must be a FragmentActivity, or this cast throws. The key is consumed
                // and the shared screen state is set to SMALL.
                FragmentActivity activity = (FragmentActivity) getContext();
                VideoViewModel videoViewModel = VideoViewModelProvider.getViewModel(activity);
                videoViewModel.switchScreenState(VideoViewModel.ScreenState.SMALL);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void attachView(FrameLayout container) {
        // Fills the whole container.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(this, lp);
    }

    @Override
    public void setupMediaControl(IMediaControl mediaControl, VideoViewModel videoViewModel) {
        mPlayer = mediaControl;
        // The media control must be an AdPlayerView, or this cast throws.
        initALiStatistics((AdPlayerView) mPlayer);
        // Removing the listener before adding it keeps it from being registered twice when setup
        // runs again on the same player.
        hideController();
        showController();
        // Every setup call adds another attach-state listener to the video view. Attaching
        // registers this controller as a media listener and detaching unregisters it.
        mediaControl.getVideoView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                showController();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                hideController();
            }
        });
    }


    /**
     * Kept across setup calls so the same observer can be taken off the player before it is added
     * again. It stays bound to the player and model it was first built with.
     */
    StatisitcsOberserver statisitcsOberserver;
    /**
     * 初始化阿里统计
     */
    private void initALiStatistics(AdPlayerView adPlayerView) {
        PlayInfoViewModel playInfoViewModel = ViewModelProviders.of((FragmentActivity) getContext()).get(PlayInfoViewModel.class);
        // Marks the statistics as live content on the activity-scoped play-info model, on every
        // setup call.
        playInfoViewModel.setStaisticInfo(new BaseStaisticInfo(BaseStaisticInfo.STAISTIC_ASSETTYPE.LIVE));
        //加入统计Observer
        if(statisitcsOberserver == null){
            statisitcsOberserver = new StatisitcsOberserver(adPlayerView,playInfoViewModel);
        }else{
            // When an observer already exists, it is removed from the given player first, so a
            // repeat setup leaves a single registration.
            adPlayerView.removeObserver(statisitcsOberserver);
        }
        adPlayerView.addObserver(statisitcsOberserver);
    }

    /**
     * 发送直播统计
     */
    public void sendLiveStatistics(String channelId,String title){
        BasePlayInfo basePlayInfo = new BasePlayInfo();
        basePlayInfo.id = channelId;
        basePlayInfo.title = title;
        // Hands the channel id and title to the activity-scoped play-info model, where the
        // statistics observer can read them.
        ViewModelProviders.of((FragmentActivity) getContext()).get(PlayInfoViewModel.class).setBasePlayInfo(basePlayInfo);
    }

    /**
     * Only changes listener registration; unlike the empty controller, this never changes
     * visibility or focus.
     */
    private void showController() {
        addPlayObserver(mPlayer, this);
    }

    private void hideController() {
        removePlayObserver(mPlayer, this);
    }

    private void addPlayObserver(IMediaControl mediaControl, IMediaListener mediaListener) {
        // Before setupMediaControl runs, mPlayer is null; the call only logs a warning and does
        // nothing.
        if(mediaControl == null || mediaListener == null) {
            Log.w(TAG, "addPlayObserver() mediaControl or mediaListener is null");
            return;
        }
        mediaControl.addObserver(mediaListener);
    }

    private void removePlayObserver(IMediaControl mediaControl, IMediaListener mediaListener) {
        if(mediaControl == null || mediaListener == null) {
            Log.w(TAG, "removePlayObserver() mediaControl or mediaListener is null");
            return;
        }
        mediaControl.removeObserver(mediaListener);
    }

    @Override
    public void onAdStatusChanged(int adIndex, int adCount) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onSeeking(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onError(MediaPlayer mediaPlayer, int what, int extra) {

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Restarts the player when playback ends, so the content loops. Nothing happens if setup
        // never ran.
        if (mPlayer != null) {
            mPlayer.start();
        }
    }

    @Override
    public void onWasuError(int code, String msg) {

    }

    @Override
    public void onWasuPlayLimit(int code, String msg) {

    }

    @Override
    public void onInfo(MediaPlayer mediaPlayer, int code, int msg) {

    }

    @Override
    public void onProgress(int i, int i1, int i2) {

    }

    @Override
    public void onPreparing(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onStop(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onResume(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onStatusChanged(MediaPlayer mediaPlayer, int i) {

    }

}
