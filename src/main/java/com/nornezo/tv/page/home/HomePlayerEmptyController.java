/*
 * Full-size focusable overlay laid over a player container, shown only while the shared screen
 * state is FULL. Entering FULL registers it as a media listener, makes it visible and gives it
 * focus; any other state unregisters and hides it. BACK sets the state to SMALL, which hides it
 * through the same observer. Statistics setup matches the demand controller, but every media
 * callback here is empty, including completion, so playback is not restarted.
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
import androidx.lifecycle.Observer;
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

public class HomePlayerEmptyController extends FrameLayout implements IMediaListener, IMediaControlView {
    private static final String TAG = "DBG_LiveController";
    private IMediaControl mPlayer;

    public HomePlayerEmptyController(@NonNull Context context) {
        super(context);
        init(context);
    }

    public HomePlayerEmptyController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomePlayerEmptyController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Focusable so it can take focus in full screen and receive the BACK key through
        // onKeyDown.
        setFocusable(true);
        setClickable(true);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The context must be a FragmentActivity. Setting SMALL triggers the screen-state
                // observer, which hides this overlay.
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
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(this, lp);
    }

    @Override
    public void setupMediaControl(IMediaControl mediaControl, VideoViewModel videoViewModel) {
        mPlayer = mediaControl;
        // The media control must be an AdPlayerView, or this cast throws.
        initALiStatistics((AdPlayerView) mPlayer);
        // The observer is tied to the activity's lifecycle, and each setup call adds another one.
        videoViewModel.getScreenState().observe((FragmentActivity) getContext(), new Observer<VideoViewModel.ScreenState>() {
            @Override
            public void onChanged(VideoViewModel.ScreenState screenState) {
                Log.d(TAG, "setupMediaControl() screenState: " + screenState);
                // Only FULL shows the overlay; any other state, including null, hides it.
                if(screenState == VideoViewModel.ScreenState.FULL) {
                    showController();
                } else {
                    hideController();
                }
            }
        });

    }

    /**
     * Kept so a repeat setup can remove the same observer from the player before adding it again.
     */
    StatisitcsOberserver statisitcsOberserver;
    /**
     * 初始化阿里统计
     */
    private void initALiStatistics(AdPlayerView adPlayerView) {
        PlayInfoViewModel playInfoViewModel = ViewModelProviders.of((FragmentActivity) getContext()).get(PlayInfoViewModel.class);
        // Marks the statistics as live content on every setup call.
        playInfoViewModel.setStaisticInfo(new BaseStaisticInfo(BaseStaisticInfo.STAISTIC_ASSETTYPE.LIVE));
        //加入统计Observer
        if(statisitcsOberserver == null){
            statisitcsOberserver = new StatisitcsOberserver(adPlayerView,playInfoViewModel);
        }else{
            // Removed first, so a repeat setup leaves a single registration on this player.
            adPlayerView.removeObserver(statisitcsOberserver);
        }
        adPlayerView.addObserver(statisitcsOberserver);
    }

    /**
     * 发送直播统计
     */
    public void sendLiveStatistics(String channelId, String title){
        BasePlayInfo basePlayInfo = new BasePlayInfo();
        basePlayInfo.id = channelId;
        basePlayInfo.title = title;
        // Passes the channel id and title to the activity-scoped play-info model used by the
        // statistics observer.
        ViewModelProviders.of((FragmentActivity) getContext()).get(PlayInfoViewModel.class).setBasePlayInfo(basePlayInfo);
    }

    private void showController() {
        // Focus is requested last, because a view must be visible before it can take focus.
        addPlayObserver(mPlayer, this);
        setVisibility(View.VISIBLE);
        requestFocus();
    }

    private void hideController() {
        removePlayObserver(mPlayer, this);
        // GONE removes the overlay from layout and makes it give up focus.
        setVisibility(View.GONE);
    }

    private void addPlayObserver(IMediaControl mediaControl, IMediaListener mediaListener) {
        // If setup has not run, mPlayer is null and only a warning is logged.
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
    public void onAdStatusChanged(int i, int i1) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onError(MediaPlayer mediaPlayer, int i, int i1) {

    }

    @Override
    public void onWasuError(int code, String msg) {

    }

    @Override
    public void onWasuPlayLimit(int i, String s) {

    }

    /**
     * Left empty, unlike the demand controller, so playback is not restarted when it ends.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onInfo(MediaPlayer mediaPlayer, int code, int msg) {

    }

    @Override
    public void onProgress(int i, int i1, int i2) {

    }

    @Override
    public void onSeeking(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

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
