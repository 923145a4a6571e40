/*
 * Plays a list of special short videos in a player view, driven by LiveData in a PlayInfoViewModel
 * shared with the host activity. attachView binds the activity and the saved quality tag, and
 * setupMediaControl stores the media control and registers observers; these are removed and
 * re-added as the video view detaches and attaches. A new play index either plays the entry's
 * loaded tag bean or fetches its detail JSON, writes it back into the list, and lets the list
 * observer resume the pending index. Speed and quality observers apply changes to the control, and
 * the media listener reports the play and advances to the next entry.
 */
package com.nornezo.tv.page.player;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.media.AdPlayerView;
import com.media.IMediaControl;
import com.media.IMediaListener;
import com.media.MediaItem;
import com.nornezo.authsdk.AuthManager;
import com.nornezo.module.datafetch.DataFetcher;
import com.nornezo.tv.manage.player.IMediaControlView;
import com.nornezo.tv.manage.player.PlayerManager;
import com.nornezo.tv.manage.player.VideoViewModel;
import com.nornezo.tv.page.detail.model.DetaiHeadModel;
import com.nornezo.tv.page.detail.model.DetailFullModel;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;
import com.nornezo.tv.page.detail.model.TagBean;
import com.nornezo.tv.page.player.model.BasePlayInfo;
import com.nornezo.tv.page.player.widget.LoadingViewSmall;
import com.nornezo.tv.util.AppUtils;
import com.nornezo.tv.util.ErrorMessageUtils;
import com.nornezo.tv.util.PlayReportUtils;
import com.nornezo.tv.util.PlayerSelector;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.AppConfig;
import app.idcode.IdCodec;
import sta.util.PreferenceHelper;
import sta.util.VersionUtils;

public class SpecialShortVideoPlayControl implements IMediaControlView {

    /**
     * Held softly, so every use checks get() for null before touching the activity.
     */
    private SoftReference<FragmentActivity> mActivity;
    private IMediaControl mMediaControl;
    private PlayInfoViewModel mPlayInfoViewModel;

    /**
     * When true, running past the last list entry toasts and finishes the activity instead of
     * setting the FINISH loading status.
     */
    private boolean bFinishWhenCompleted;

    TagBean.DataBean mCurrentPlayTagBean;
    /**
     * Index into the special short video list now selected; -1 until the first index arrives.
     */
    private int mPlayIndex = -1;
    /**
     * Index waiting for the list or its detail data; any value of 0 or more marks a pending load,
     * and the list observer consumes it and resets it to -1.
     */
    private int mWantPlayIndex = -1;
    /**
     * Last speed actually applied to the control; it is reapplied after each prepare while above
     * 1.0.
     */
    private float mPlaySpeed = 1.0f;
    /**
     * Quality tag used by PlayerSelector.findTag to pick the stream; it is replaced by the tag
     * actually found once playback starts.
     */
    private String mPlayRateTag;
    private boolean isObserverAdded = false;
    /**
     * Counts progress callbacks for the one-time play report; a negative value means the report
     * was sent, and playVideo resets it to 0.
     */
    private int mPlayTicks = 0;
    /**
     * While true, the index observer ignores an index equal to the current one; a list change
     * clears it so the same index can be replayed.
     */
    private boolean skipSameIndex = true;

    @Override
    public void attachView(FrameLayout parent) {
        // The parent's context must be a FragmentActivity, or these casts throw.
        mActivity = new SoftReference<>((FragmentActivity) parent.getContext());
        mPlayInfoViewModel = ViewModelProviders.of((FragmentActivity) parent.getContext())
                .get(PlayInfoViewModel.class);

        mPlayRateTag = PreferenceHelper.getString(parent.getContext(), null, "playRate");
        // With no saved preference, the default tag "超清" is used.
        if(TextUtils.isEmpty(mPlayRateTag)) {
            mPlayRateTag = "超清";
        }
    }


    @Override
    public void setupMediaControl(IMediaControl control, VideoViewModel model) {
        mMediaControl = control;
        // Ties observer registration to the video view's window attachment through the listener
        // below.
        mMediaControl.getVideoView().addOnAttachStateChangeListener(mOnAttachStateChangeListener);

        addAllObserver();
    }



    private void addAllObserver() {
        // Guards against registering the same observers twice, since both setupMediaControl and
        // the attach listener call this.
        if(isObserverAdded) {
            return;
        }

        // The flag stays false here, so a later attach can still register once the activity is
        // available.
        if(mActivity.get() == null) {
            return;
        }
        isObserverAdded = true;
        // Observing with the activity as lifecycle owner limits delivery to while it is active.
        mPlayInfoViewModel.getPlayIndex().observe(mActivity.get(), mPlayIndexObserver);
        mPlayInfoViewModel.getPlaySpeed().observe(mActivity.get(), mPlaySpeedObserver);
        mPlayInfoViewModel.getRateTag().observe(mActivity.get(), mPlayRateObserver);

        mPlayInfoViewModel.getSpecialShortVideoList().observe(mActivity.get(), mSpecialShortVideoObserver);
        mMediaControl.addObserver(mMediaListener);
    }

    private void removeAllObserver() {
        // Flag is reset first so a later attach registers everything again.
        if(!isObserverAdded) {
            return;
        }
        isObserverAdded = false;

        mPlayInfoViewModel.getPlayIndex().removeObserver(mPlayIndexObserver);
        mPlayInfoViewModel.getPlaySpeed().removeObserver(mPlaySpeedObserver);
        mPlayInfoViewModel.getRateTag().removeObserver(mPlayRateObserver);

        mPlayInfoViewModel.getSpecialShortVideoList().removeObserver(mSpecialShortVideoObserver);
        mMediaControl.removeObserver(mMediaListener);
    }

    private Observer<Integer> mPlayIndexObserver = (index)->{
        // For example, with mPlayIndex 2 an incoming 2 is dropped while skipSameIndex is true, but
        // replayed after a list change has cleared it.
        if(mPlayIndex == index && skipSameIndex) {
            return;
        }
        playIndex(index);
    };

    private Observer<Float> mPlaySpeedObserver = new Observer<Float>() {
        @Override
        public void onChanged(Float speed) {
            // The boxed speed is unboxed for this comparison, so a repeat of the current speed
            // does nothing.
            if(mPlaySpeed == speed) {
                return;
            }
            // When the control cannot change speed, the old value is posted back so observers of
            // the speed revert.
            if(mMediaControl == null || !(mMediaControl instanceof AdPlayerView)) {
                mPlayInfoViewModel.getPlaySpeed().postValue(mPlaySpeed);
                return;
            }
            // The speed is only applied while the control is in a playback state; otherwise
            // mPlaySpeed keeps its old value.
            if (mMediaControl.isInPlaybackState()) {
                try {
                    ((AdPlayerView)mMediaControl).setPlaySpeed(speed);
                    mPlaySpeed = speed;
                }
                catch (Exception e) {
                    e.printStackTrace();
                    // On failure the old speed is posted back and a toast says the device does not
                    // support speed playback.
                    mPlayInfoViewModel.getPlaySpeed().postValue(mPlaySpeed);
                    showWarningMsg("该设备不支持倍速播放");
                }

            }
        }
    };

    private Observer<String> mPlayRateObserver = new Observer<String>() {
        @Override
        public void onChanged(String rateTag) {
            // A repeat of the current tag is ignored.
            if(mPlayRateTag.equalsIgnoreCase(rateTag)) {
                return;
            }

            // The old tag is kept so it can be restored and republished if the new one cannot be
            // used.
            String prevRate = mPlayRateTag;
            mPlayRateTag = rateTag;
            // A load is pending; playVideo will read the new mPlayRateTag when the data arrives.
            if(mWantPlayIndex >= 0) {
                // will goto play at loading over
                return;
            }
            BasePlayInfo basePlayInfo = mPlayInfoViewModel.getBasePlayInfo();
            // For asset source 101 the rate is switched on the running control through
            // PlayerManager, using the first item's rate of the matching tag; with no match the
            // previous tag is restored.
            if (basePlayInfo.detail != null && basePlayInfo.detail.getAssetFrom() == 101) {
                TagBean.DataBean.TagsBean tagsBean = PlayerSelector.findTag(mCurrentPlayTagBean, mPlayRateTag);
                if(tagsBean == null) {
                    mPlayRateTag = prevRate;
                    mPlayInfoViewModel.getRateTag().postValue(mPlayRateTag);
                }
                else {
                    PlayerManager.getInstance().setRate(101, mMediaControl, tagsBean.items.get(0).rate);
                }

            }
            else {
                // Other sources restart the current tag bean at the current position so playVideo
                // can resolve the new tag; with nothing playing yet the change is reverted.
                int playPosition = mMediaControl.getCurrentPosition();
                if (mCurrentPlayTagBean != null) {
                    playVideo(mCurrentPlayTagBean, playPosition);
                }
                else {
                    mPlayRateTag = prevRate;
                    mPlayInfoViewModel.getRateTag().postValue(mPlayRateTag);
                }
            }
        }
    };

    private Observer<List<DetailSpecialBean>> mSpecialShortVideoObserver = new Observer<List<DetailSpecialBean>>() {
        @Override
        public void onChanged(List<DetailSpecialBean> detailBeans) {
            if(detailBeans == null) {
                return;
            }
            // Any non-null list update lets the index observer replay the same index again.
            skipSameIndex = false;
            if(mWantPlayIndex < 0) {
                return;
            }
            // The pending index is cleared before playIndex, which sets it again if that entry's
            // detail is still missing.
            int wantIndex = mWantPlayIndex;
            mWantPlayIndex = -1;
            playIndex(wantIndex);
        }
    };

    /**
     * Observers follow the video view, registered while it is attached and dropped while detached.
     */
    private View.OnAttachStateChangeListener mOnAttachStateChangeListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            addAllObserver();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            removeAllObserver();
        }
    };

    private IMediaListener mMediaListener = new IMediaListener() {
        @Override
        public void onPrepareComplete(MediaPlayer mp) {
            BasePlayInfo basePlayInfo = mPlayInfoViewModel.getBasePlayInfo();
            // For asset source 101, PlayerManager receives the tag bean and resolves the tag in
            // use, which is published at once with setValue.
            if (basePlayInfo.detail != null && basePlayInfo.detail.getAssetFrom() == 101) {
                PlayerManager.getInstance().setTagBean(basePlayInfo.detail.getAssetFrom(), mMediaControl, mCurrentPlayTagBean);
                mPlayRateTag = PlayerManager.getInstance().resolveRateTag(basePlayInfo.detail.getAssetFrom(), mMediaControl, mPlayRateTag);
                mPlayInfoViewModel.getRateTag().setValue(mPlayRateTag);
            }
            // A non-default speed is restored on each newly prepared stream; if that throws, speed
            // falls back to 1.0 and is published.
            if(mPlaySpeed > 1.0f && (mMediaControl instanceof AdPlayerView)) {
                try {
                    ((AdPlayerView)mMediaControl).setPlaySpeed(mPlaySpeed);
                } catch (Exception e) {
                    e.printStackTrace();
                    mPlaySpeed = 1.0f;
                    mPlayInfoViewModel.getPlaySpeed().postValue(mPlaySpeed);
                    return;
                }
            }
        }

        @Override
        public void onProgress(int position, int duration, int percent) {
            // A negative count means this item was already reported.
            if(mPlayTicks < 0) {
                return;
            }

            // report the play once, after more than 10 progress ticks
            mPlayTicks++;
            // Calls 1 to 10 return; the 11th sends the report. Without detail the count keeps
            // rising and the report goes out on the first tick after detail appears.
            if(mPlayTicks <= 10 || mPlayInfoViewModel.getBasePlayInfo().detail == null) {
                return;
            }
            try {
                DetaiHeadModel detail = mPlayInfoViewModel.getBasePlayInfo().detail;
                Map<String, String> params = new HashMap<>();
                params.put("siteId", AppConfig.siteId);
                params.put("tvid", AuthManager.getInstance().getValue("tvid"));
                params.put("userId", AuthManager.getInstance().getValue("userKey"));
                params.put("isFee", ""+detail.isFee);
                // columnType, when present, is sent as the asset type instead of the detail's
                // asset type.
                if(TextUtils.isEmpty(detail.columnType)) {
                    params.put("assetType", "" + detail.getAssetType());
                }
                else {
                    params.put("assetType", "" + detail.columnType);
                }
                params.put("assetId", ""+detail.getId());
                params.put("columnBid", ""+detail.columnId);
                PlayReportUtils.reportUserPlay(params);
                // Set negative so later ticks return early until playVideo resets it; if the
                // report throws, the count stays above 10 and each later tick tries again.
                mPlayTicks = -2;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPause(MediaPlayer mp) {

        }

        @Override
        public void onStatusChanged(MediaPlayer mp, int status) {
            // Status value 6 moves on to the next list entry.
            if(6 == status) {
                playNext();
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {

        }

        @Override
        public void onPreparing(MediaPlayer mp) {

        }

        @Override
        public void onStart(MediaPlayer mp) {

        }

        @Override
        public void onInfo(MediaPlayer mp, int what, int extra) {

        }

        @Override
        public void onSeeking(MediaPlayer mp) {

        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {

        }

        @Override
        public void onResume(MediaPlayer mp) {

        }

        @Override
        public void onStop(MediaPlayer mp) {

        }

        @Override
        public void onError(MediaPlayer mp, int what, int extra) {

        }

        @Override
        public void onAdStatusChanged(int status, int extra) {

        }

        @Override
        public void onWasuError(int errorCode, String message) {

        }

        @Override
        public void onWasuPlayLimit(int type, String message) {

        }
    };


    private void showErrorMsg(int errorCode, String message) {
        if(mActivity.get() == null) {
            return;
        }
        // The formatted error is stored on the base play info before the loading status switches
        // to ERROR, and the same string is toasted.
        mPlayInfoViewModel.getBasePlayInfo().errorString = ErrorMessageUtils.formatError(mActivity.get(), errorCode, message);
        mPlayInfoViewModel.getLoadingStatus().setValue(LoadingViewSmall.LOADING_STATUS.ERROR);


        Toast.makeText(mActivity.get(), mPlayInfoViewModel.getBasePlayInfo().errorString, Toast.LENGTH_LONG).show();
    }

    private void showWarningMsg(String message) {
        if(mActivity.get() == null) {
            return;
        }

        Toast.makeText(mActivity.get(), message, Toast.LENGTH_LONG).show();
    }

    private void showTips(String message) {
        if(mActivity.get() == null) {
            return;
        }

        Toast.makeText(mActivity.get(), message, Toast.LENGTH_LONG).show();
    }


    private void fetchDetailFromHttp(int index, String layout, String jsonUrl) {
        // With no URL nothing is fetched, and mWantPlayIndex stays as playIndex set it.
        if(TextUtils.isEmpty(jsonUrl)) {
            return;
        }

        mPlayInfoViewModel.getLoadingStatus().setValue(LoadingViewSmall.LOADING_STATUS.LOADING);
        DataFetcher.getInstance().getJson(jsonUrl, (errorCode, message, content) -> {
            // The callback can arrive after the activity has gone, in which case it is dropped.
            if(AppUtils.isActivityGone(mActivity)) {
                return;
            }

            if(errorCode != 0) {
                showErrorMsg(errorCode, message);
                return;
            }

            try {
                DetailFullModel fullModel = JSON.parseObject(content.toString(), DetailFullModel.class);
                // A non-200 code shows the error but the parsed data is still stored below.
                if(fullModel.code != 200) {
                    showErrorMsg(fullModel.code, fullModel.message);
                }

                List<DetailSpecialBean> list = mPlayInfoViewModel.getSpecialShortVideoList().getValue();
                // The index is checked against the current list before writing into it.
                if(list != null && list.size() > index) {
                    list.get(index).setTagBean(fullModel.getData().getTag());
                    list.get(index).setDetailFullModel(fullModel);
                    // Setting the list again fires the list observer, which replays the pending
                    // index; that entry now has a tag bean, so playIndex plays it directly.
                    mPlayInfoViewModel.getSpecialShortVideoList().setValue(list);
                }

            }
            catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


    private void setBasePlayInfo(DetailFullModel detailFullModel, String jsonUrl, String layout) {
        // Without data there is nothing to play, and the previous base play info stays.
        if(detailFullModel == null || detailFullModel.getData() == null) {
            return;
        }

        BasePlayInfo basePlayInfo = new BasePlayInfo();
        basePlayInfo.detail = detailFullModel.getData().detail;
        basePlayInfo.assetType = detailFullModel.getData().detail.getAssetTypeEnum();
        basePlayInfo.title = detailFullModel.getData().detail.getTitle();
        basePlayInfo.isLive = false;
        basePlayInfo.jsonUrl = jsonUrl;
        basePlayInfo.layoutCode = layout;

        mPlayInfoViewModel.setBasePlayInfo(basePlayInfo, false);
    }

    private void playIndex(int index) {
        // Playback stops first so the old stream does not keep running while new detail data
        // loads.
        mMediaControl.stopPlayback();

        // -100 keeps the current index and publishes it again
        if(index != -100) {
            mPlayIndex = index;
        }
        else {
            mPlayInfoViewModel.getPlayIndex().setValue(mPlayIndex);
        }

        List<DetailSpecialBean> list = mPlayInfoViewModel.getSpecialShortVideoList().getValue();
        // The list is not loaded yet; the index is remembered and replayed by the list observer.
        if(list == null) {
            mWantPlayIndex = mPlayIndex;
            return;
        }

        if(mPlayIndex >= list.size()) {
            // An index past the end of the list is reported as error 5.
            showErrorMsg(5, "播放集数大于当前集数");
            return;
        }

        // A tag bean on the entry means its detail is already loaded, so it plays from the start.
        if(list.get(mPlayIndex).tagBean != null) {
            setBasePlayInfo(list.get(mPlayIndex).getDetailFullModel(), list.get(mPlayIndex).jsonUrl, list.get(mPlayIndex).layout);
            playVideo(list.get(mPlayIndex).tagBean, 0);
            return;
        }

        mWantPlayIndex = mPlayIndex;
        // The entry title is shown on the base play info while its detail is fetched.
        mPlayInfoViewModel.getBasePlayInfo().title = list.get(mPlayIndex).title;
        fetchDetailFromHttp(mPlayIndex, list.get(mPlayIndex).getLayout(), list.get(mPlayIndex).getJsonUrl());
    }

    private void playVideo(TagBean.DataBean tagList, int startPosition) {
        // Nothing plays without a control or stream tags.
        if (mMediaControl == null || tagList == null || tagList.tags == null) {
            return;
        }
        mCurrentPlayTagBean = tagList;
        mPlayInfoViewModel.getCurrentPlayTagBean().setValue(mCurrentPlayTagBean);

        // The stream is chosen by the current quality tag; with no match an error is shown and
        // nothing starts.
        TagBean.DataBean.TagsBean tagItem = PlayerSelector.findTag(tagList, mPlayRateTag);
        if(tagItem == null) {
            showErrorMsg(IdCodec.combineIds(102,3),"没有找到对应清晰度");
            return;
        }

        BasePlayInfo basePlayInfo = mPlayInfoViewModel.getBasePlayInfo();
        MediaItem mediaItem = new MediaItem();
        // Without detail, the media item falls back to the base title and id.
        if (basePlayInfo.detail != null) {
            mediaItem.setId(basePlayInfo.detail.getId() + "");
            mediaItem.setCatId(basePlayInfo.detail.getCatId() + "");
            mediaItem.setPpv(basePlayInfo.detail.getPpv() + "");
        } else {
            mediaItem.setTitle(basePlayInfo.title);
            mediaItem.setCatId(basePlayInfo.id);
            mediaItem.setPpv("n/a");
        }
        mediaItem.setFree(tagList.isFree > 0);
        if (basePlayInfo.detail != null) {
            // Player setup and rate for the asset source are applied before the path is set.
            PlayerManager.getInstance().setupPlayer(basePlayInfo.detail.getAssetFrom(), mMediaControl);
            PlayerManager.getInstance().setRate(basePlayInfo.detail.getAssetFrom(), mMediaControl, mPlayRateTag);
        }

        // The preferred player type comes from the first item's rate of the chosen tag.
        IMediaControl.PreferPlayer playerType = AppUtils.getPreferPlayer(tagItem.items.get(0).getRate());
        mediaItem.setPlayerType(playerType);
        mediaItem.setProl("tv5.0");
        mediaItem.setTvid(AuthManager.getInstance().getValue("tvid"));
        // Report parameters are updated before the new path is set.
        if(mMediaControl instanceof AdPlayerView) {
            ((AdPlayerView)mMediaControl).updateParams(getUpdateParams());
        }
        mMediaControl.setVideoPath(tagItem.items.get(0).getPlayUrl(), mediaItem);
        mMediaControl.start();
        // The new item gets its own one-time report, and same-index filtering resumes.
        mPlayTicks = 0;
        skipSameIndex = true;

        // Only positive positions seek; the rate switch passes the current position, new items
        // pass 0.
        if (startPosition > 0) {
            mMediaControl.seekTo(startPosition);
        }

        // Storing the found tag before publishing it means the rate observer sees an equal tag and
        // returns early.
        mPlayRateTag = tagItem.tag;
        mPlayInfoViewModel.getRateTag().setValue(tagItem.tag);
    }



    private Map<String, String> getUpdateParams() {

        // Without an activity only the bare protocol value is sent.
        if (mActivity == null || mActivity.get() == null) {
            Map<String, String> params = new HashMap<>();
            params.put("prol", "tv5.0");
            return params;
        }

        Map<String, String> params = new HashMap<>();
        // The protocol value carries the app version name.
        String prol = "tv5.0_" + VersionUtils.getVersionName(mActivity.get());
        params.put("prol", prol);

        BasePlayInfo basePlayInfo = mPlayInfoViewModel.getBasePlayInfo();
        if (basePlayInfo.detail != null) {
            params.put("ccid", basePlayInfo.detail.catId);
            params.put("cid", basePlayInfo.detail.id);
            params.put("ccName", basePlayInfo.detail.catName);
            params.put("cName", basePlayInfo.detail.title);

            MutableLiveData rateTag = mPlayInfoViewModel.getRateTag();
            if(rateTag != null && rateTag.getValue() != null) {
                params.put("strrate", "" + rateTag.getValue());
            }

            // Any non-zero isFee is reported as pay "1".
            params.put("pay", basePlayInfo.detail.isFee==0 ? "0" : "1");
        }

        return params;
    }


    private void playNext() {

        List<DetailSpecialBean> list = mPlayInfoViewModel.getSpecialShortVideoList().getValue();
        // For example, with mPlayIndex 3 and a list of 5, index 4 is published and played by the
        // index observer; with a list of 4 playback ends.
        if(list != null && list.size() > (mPlayIndex+1)) {
            mPlayInfoViewModel.getPlayIndex().setValue(mPlayIndex+1);
        }
        else if(bFinishWhenCompleted) {
            if (mActivity.get() != null) {
                // Toast reads "playback finished!" before the activity finishes.
                showTips("播放完毕！");
                mActivity.get().finish();
            }
        }
        else {
            mPlayInfoViewModel.getLoadingStatus().setValue(LoadingViewSmall.LOADING_STATUS.FINISH);
        }
    }



    /**
     * Returns this so it can be chained after construction.
     */
    public SpecialShortVideoPlayControl setFinishWhenCompleted(boolean bFinishWhenCompleted) {
        this.bFinishWhenCompleted = bFinishWhenCompleted;
        return this;
    }


}
