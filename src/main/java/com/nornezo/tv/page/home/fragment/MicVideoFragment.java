/*
 * Shows a MicVideoLayout that plays video through an OEM ad player, and turns the layout's
 * callbacks into string fragment events for the host. Playback enters full screen each time the
 * tab becomes visible. It stops when the tab is hidden, when the fragment pauses, or on a
 * FlagHolder event. resumeVideoPlay marks a stop as temporary, so that onResumeLazy or a later
 * disabled FlagHolder can restart play. The activity's epg_playerview fills its parent while this
 * view exists and is shrunk to zero size when the view is destroyed.
 */
package com.nornezo.tv.page.home.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.media.AdPlayerView;
import com.media.IMediaControl;
import com.nornezo.tv.R;
import com.nornezo.tv.manage.player.VideoViewModel;
import com.nornezo.tv.manage.player.VideoViewModelProvider;
import com.nornezo.tv.oem.OEMInvoke;
import com.nornezo.tv.page.home.model.HomeBlockModel;
import com.nornezo.tv.page.home.model.HomeItemList;
import com.nornezo.tv.page.home.view.MicVideoLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.events.FlagHolder;

public class MicVideoFragment extends BaseDataLoadFragment {
    private static final String TAG = "MicVideoFragment";
    private MicVideoLayout mMicVideoLayout;
    private AdPlayerView mVideoView;

    private boolean resumeVideoPlay = false;   // 用于判断是否需要恢复播放video
    private View epgVideoView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mic_video_layout;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        mMicVideoLayout = (MicVideoLayout) findViewById(R.id.micVideoLayout);
        // initVideoView must run after the layout is found, because it hands the new player to
        // mMicVideoLayout.
        mMicVideoLayout.bindFragment(this);
        initVideoView();
        mMicVideoLayout.setOnMicVideoListener(new MicVideoLayout.OnMicVideoListener() {
            @Override
            public void notifyTabLayoutVisible(boolean visible) {
                if (mListener != null){
                    // Visibility is sent as "1" or "0", the same encoding used for showLoading.
                    mListener.onFragmentEvent("showTopBar", visible?"1":"0");
                }
            }

            @Override
            public void switchToRecommend() {
                if (mListener != null){
                    mListener.onFragmentEvent("toRecommend", "");
                }
            }

            @Override
            public void switchScreen(boolean next) {
                if (mListener != null){
                    if (next) {
                        mListener.onFragmentEvent("showNextTab", "");
                    } else {
                        mListener.onFragmentEvent("showPrevTab", "");
                    }
                }
            }

            @Override
            public void setLoadingVisible(boolean visible) {
                if (mListener != null) {
                    mListener.onFragmentEvent("showLoading", visible?"1":"0");
                }
            }
        });
        showMicLayout();
    }

    private void initVideoView() {
        // The player view belongs to the activity layout, not this fragment's, and may be absent,
        // hence the null check.
        epgVideoView = getActivity().findViewById(R.id.epg_playerview);
        if (null != epgVideoView) {
            epgVideoView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        mVideoView = OEMInvoke.getInstance().createOemAdPlayer(getContext(), this);
        // A new player is created each time the view is created, with ads skipped, before the view
        // model and layout use it.
        mVideoView.skipAllAds();
        VideoViewModelProvider.getViewModel(this).bindActivity(getActivity());
        mMicVideoLayout.setVideoView(mVideoView);
    }

    private void stopVideo() {
        Log.i(TAG, "stopVideo...");
        if (mMicVideoLayout != null){
            mMicVideoLayout.manualStop();
        }
        // The view model is only returned to IDLE once the player exists and the fragment is
        // attached.
        if (mVideoView != null && getActivity() != null) {
            VideoViewModelProvider.getViewModel(this).switchScreenState(VideoViewModel.ScreenState.IDLE);
        }

        // The loading indicator is always cleared on stop, even if the layout never reported it
        // hidden.
        if (mListener != null) {
            mListener.onFragmentEvent("showLoading", "0");
        }
    }

    @Override
    public void bindBannerData() {
        // Removing or hidden fragments ignore banner data. Only the first HomeItemList is used, so
        // with three lists the layout shows just the first list's items.
        if (mMicVideoLayout != null && !isRemoving() && !isHidden()) {
            HomeBlockModel bannerData = getBannerData();
            if (bannerData == null) {
                return;
            }
            List<HomeItemList> homeItemList = bannerData.getBodyData();
            if (homeItemList == null || homeItemList.isEmpty()) {
                return;
            }

            mMicVideoLayout.setData(homeItemList.get(0).getDataList());
        }
    }

    @Override
    public void bindBodyData() {

    }

    private void showMicLayout(){
        if (mMicVideoLayout != null) {
            mMicVideoLayout.show();
            if (getActivity() != null) {
                // The ad player is cast to IMediaControl so the view model can drive it in full
                // screen.
                VideoViewModelProvider.getViewModel(this).attachMediaControl((IMediaControl) mVideoView);
                VideoViewModelProvider.getViewModel(this).enterFullScreen();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            showMicLayout();
        }else{

            // This is cleared before stopping so a hidden tab is not restarted by onResumeLazy or
            // a FlagHolder event.
            resumeVideoPlay = false;
            stopVideo();
            if (mMicVideoLayout != null){
                mMicVideoLayout.hide();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagHolder flagHolder) {
        if (mMicVideoLayout == null) {
            return;
        }
        // Play restarts only on a disabled flag after an earlier temporary stop. Any other event
        // stops play and sets the flag. So from resumeVideoPlay false, a disabled event first
        // stops and sets the flag, and a second disabled event plays.
        if (!flagHolder.enabled && resumeVideoPlay) {
            if (getUserVisibleHint() && getActivity() != null) {
                VideoViewModelProvider.getViewModel(this).attachMediaControl((IMediaControl) mVideoView);
                VideoViewModelProvider.getViewModel(this).enterFullScreen();
                mMicVideoLayout.playVideo();
            }
        } else {
            mMicVideoLayout.cancelTimer();
            resumeVideoPlay = true;
            stopVideo();
        }
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Play resumes only if onPauseLazy or a FlagHolder stop set the flag, and the tab is still
        // visible.
        if (resumeVideoPlay && getUserVisibleHint() && getActivity() != null) {
            VideoViewModelProvider.getViewModel(this).attachMediaControl((IMediaControl) mVideoView);
            VideoViewModelProvider.getViewModel(this).enterFullScreen();
            mMicVideoLayout.playVideo();
        }
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        // The timer is cancelled first so the layout does not act after the stop.
        mMicVideoLayout.cancelTimer();
        resumeVideoPlay = true;
        stopVideo();
    }

    @Override
    public void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        resumeVideoPlay = false;
        if (null != epgVideoView) {
            // Shrinking to zero size hides the shared player view from other pages once this view
            // is gone.
            epgVideoView.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
        }
    }
}
