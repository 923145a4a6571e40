/*
 * Plays programmes from a list held in the host activity's PlayInfoViewModel. attachView gets the
 * activity and view model, and setupMediaControl stores the player and registers the observers, so
 * attachView must run first. A new play index stops the player and starts the programme at that
 * index, using its start and end times as the source id. When the player reports status 6, the
 * index moves on by one, which runs the same path again, or the loading status becomes FINISH at
 * the end of the list. The observers follow the video view's attach and detach, and a flag keeps
 * each one registered at most once.
 */
package com.nornezo.tv.page.player;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.media.AdPlayerView;
import com.media.IMediaControl;
import com.media.IMediaListener;
import com.media.MediaItem;
import com.nornezo.authsdk.AuthManager;
import com.nornezo.tv.manage.player.IMediaControlView;
import com.nornezo.tv.manage.player.VideoViewModel;
import com.nornezo.tv.page.detail.model.ChannelProgarmeBean;
import com.nornezo.tv.page.detail.model.TvBackDetailModel;
import com.nornezo.tv.page.player.widget.LoadingViewSmall;
import com.nornezo.tv.util.ErrorMessageUtils;

import java.lang.ref.SoftReference;

public class PlayBackControl implements IMediaControlView {
    /**
     * The SoftReference lets the activity be collected, so the methods that need it check get()
     * for null first.
     */
    private SoftReference<FragmentActivity> mActivity;

    private PlayInfoViewModel mPlayInfoViewModel;
    private IMediaControl mMediaControl;

    /**
     * Stays -1 until an index arrives, and playIndex plays nothing while it is negative.
     */
    private int mPlayIndex = -1;

    @Override
    public void attachView(FrameLayout mLayoutControl) {
        // The control layout's context must be a FragmentActivity, or this cast throws.
        mActivity = new SoftReference<>((FragmentActivity) mLayoutControl.getContext());
        mPlayInfoViewModel = ViewModelProviders.of((FragmentActivity) mLayoutControl.getContext()).get(PlayInfoViewModel.class);
    }

    @Override
    public void setupMediaControl(IMediaControl mediaControl, VideoViewModel videoViewModel) {
        mMediaControl = mediaControl;
        // The attach listener is registered before the observers, so a later detach can remove
        // them.
        mMediaControl.getVideoView().addOnAttachStateChangeListener(mOnAttachStateChangeListener);
        addAllObserver();
    }

    /**
     * Shared by addAllObserver and removeAllObserver so that repeated attach and detach events
     * neither register twice nor remove what was never added.
     */
    private boolean isObserverAdded = false;

    private void addAllObserver() {
        if (isObserverAdded) {
            return;
        }
        // Returns without setting the flag, so a later attach can try again.
        if (mActivity.get() == null) {
            return;
        }
        isObserverAdded = true;
        mPlayInfoViewModel.getPlayIndex().observe(mActivity.get(), mPlayIndexObserver);
        mMediaControl.addObserver(mMediaListener);
    }

    /**
     * LiveData hands its current value to an observer that is added again. Skipping an index equal
     * to the current one stops a reattach from restarting the same programme. The value -100
     * always gets through, because it is never stored.
     */
    private Observer<Integer> mPlayIndexObserver = integer -> {
        if(mPlayIndex == integer){
            return;
        }
        playIndex(integer);
    };



    private View.OnAttachStateChangeListener mOnAttachStateChangeListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            addAllObserver();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // While the view is off the window, neither index changes nor player events are acted
            // on.
            removeAllObserver();
        }
    };

    private void removeAllObserver() {
        if (!isObserverAdded) {
            return;
        }
        isObserverAdded = false;
        mPlayInfoViewModel.getPlayIndex().removeObserver(mPlayIndexObserver);
        mMediaControl.removeObserver(mMediaListener);
    }

    private IMediaListener mMediaListener = new IMediaListener() {
        @Override
        public void onPreparing(MediaPlayer mediaPlayer) {
        }

        @Override
        public void onPrepareComplete(MediaPlayer mediaPlayer) {

        }

        @Override
        public void onCompletion(MediaPlayer player) {
        }

        @Override
        public void onAdStatusChanged(int type, int status) {
        }

        @Override
        public void onError(MediaPlayer mediaPlayer, int what, int extra) {
        }

        @Override
        public void onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        }

        @Override
        public void onProgress(int duration, int currentPos, int bufferPercent) {
        }

        @Override
        public void onSeeking(MediaPlayer mediaPlayer) {
        }

        @Override
        public void onSeekComplete(MediaPlayer mediaPlayer) {
        }

        @Override
        public void onPause(MediaPlayer mediaPlayer) {
        }

        @Override
        public void onResume(MediaPlayer mediaPlayer) {
        }

        @Override
        public void onStart(MediaPlayer mediaPlayer) {
        }

        @Override
        public void onStop(MediaPlayer mediaPlayer) {
        }

        @Override
        public void onStatusChanged(MediaPlayer mediaPlayer, int status) {
            // Status 6 is the only player event handled here.
            if (6 == status) {
                playNext();
            }
        }

        @Override
        public void onWasuPlayLimit(int type, String actionUrl) {
        }

        @Override
        public void onWasuError(int code, String errorUrl) {
        }
    };

    private void showErrorMsg(int code, String errMsg) {
        if (mActivity.get() == null) {
            return;
        }
        String error = ErrorMessageUtils.formatError(mActivity.get(), code, errMsg);
        // The formatted message is kept in the shared play info, and then the loading status is
        // set to ERROR and the message is shown.
        mPlayInfoViewModel.getBasePlayInfo().errorString = error;
        mPlayInfoViewModel.getLoadingStatus().setValue(LoadingViewSmall.LOADING_STATUS.ERROR);

        Toast.makeText(mActivity.get(), mPlayInfoViewModel.getBasePlayInfo().errorString, Toast.LENGTH_LONG).show();
    }
    private void showWarningMsg(String msg) {
        if (mActivity.get() == null) {
            return;
        }
        Toast.makeText(mActivity.get(), mPlayInfoViewModel.getBasePlayInfo().errorString, Toast.LENGTH_LONG).show();
    }
    /**
     * integer = -100 为刷新本页，返回最后播放集数播放
     * @param integer playIndex
     */
    private void playIndex(int integer) {
        // The player is stopped first, so an index that is negative, out of range or lacks a model
        // still leaves playback stopped.
        mMediaControl.stopPlayback();
        // -100 keeps the previous index and replays it. Example: after index 3, a value of -100
        // plays item 3 again.
        if (integer != -100) {
            mPlayIndex = integer;
        }
        TvBackDetailModel tvBackDetailModel = mPlayInfoViewModel.getTvBackModel().getValue();
        if (tvBackDetailModel != null && tvBackDetailModel.getData() != null && tvBackDetailModel.getData().body != null) {
            if (mPlayIndex < 0) {
                return;
            }
            // Example: with 5 programmes, index 4 plays the last one, and index 5 shows error code
            // 3.
            if (mPlayIndex >= tvBackDetailModel.getData().body.size()) {
                showErrorMsg(3, "播放集数大于当前集数");
                return;
            }
            playVideo(tvBackDetailModel.getData().body.get(mPlayIndex));
        }
    }

    private void playVideo(ChannelProgarmeBean channelProgarmeBean) {
        if (mMediaControl == null || channelProgarmeBean == null) {
            return;
        }
        MediaItem mediaItem = new MediaItem();
        // Appending "" turns each field into a string, and a null becomes "null".
        mediaItem.setFilmTitle(channelProgarmeBean.programId + "");
        mediaItem.setCoverUrl(channelProgarmeBean.programName + "");

        mediaItem.setExtraTag("n/a");

        mediaItem.setAutoPlay(true);
        mediaItem.setPreferPlayer(IMediaControl.PreferPlayer.SYSTEM);
        mediaItem.setUserAgent("tv5.0");
        mediaItem.setReferer(AuthManager.getInstance().getValue("tvid"));
        // Wraps the programme's start and end values as "starttime=<start>.00Z&endtime=<end>.00Z".
        mediaItem.setSourceId("starttime=" + channelProgarmeBean.getStartDateTime() + ".00Z&endtime=" + channelProgarmeBean.getEndDateTime() + ".00Z");


        // Ads are skipped only when the control is an AdPlayerView.
        if (mMediaControl instanceof AdPlayerView) {
            ((AdPlayerView) mMediaControl).skipAllAds();
        }

        mMediaControl.setVideoPath(channelProgarmeBean.playUrl, mediaItem);
        mMediaControl.start();
    }
    private void playNext() {
        // Example: with 5 programmes and index 3, this sets 4, and the index observer plays item
        // 4. At index 4, 5 > 5 is false, so the status becomes FINISH.
        if (mPlayInfoViewModel.getTvBackModel().getValue().getData().body.size() > mPlayIndex + 1) {
            mPlayInfoViewModel.getPlayIndex().setValue(mPlayIndex + 1);
        } else {
            mPlayInfoViewModel.getLoadingStatus().setValue(LoadingViewSmall.LOADING_STATUS.FINISH);
        }
    }
}
