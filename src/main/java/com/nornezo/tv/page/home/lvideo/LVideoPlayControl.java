/*
 * Drives sequential playback of a DetailSpecialBean list in an IMediaControl player. The list and
 * the current index reach it through LiveData in an activity-scoped PlayInfoViewModel. For each
 * index it requests the item's JSON url, parses a DetailFullModel, and plays the first item of the
 * first tag. When the player reports status 6 it moves to the next index, wrapping to 0.
 * attachView must run before setupMediaControl, because observer registration needs the view model
 * and activity that attachView stores. The LiveData observers are removed when the video view
 * leaves the window and added back when it returns.
 */
package com.nornezo.tv.page.home.lvideo;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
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
import com.nornezo.tv.manage.HttpViewModelHelper;
import com.nornezo.tv.manage.player.VideoViewModel;
import com.nornezo.tv.model.DBHttpCache;
import com.nornezo.tv.oem.OemConfig;
import com.nornezo.tv.page.detail.model.DetailFullModel;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;
import com.nornezo.tv.page.detail.model.TagBean;
import com.nornezo.tv.page.player.PlayInfoViewModel;
import com.nornezo.tv.page.player.model.BasePlayInfo;
import com.nornezo.tv.page.player.widget.MediaController;
import com.nornezo.tv.page.staistic.BaseStaisticInfo;
import com.nornezo.tv.page.staistic.StatisitcsOberserver;
import com.nornezo.tv.util.AppUtils;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * Live PlayControl
 */
public class LVideoPlayControl extends MediaController implements IMediaListener {
    private static final String TAG = "DBG_LiveController";

    /**
     * Null until the first list arrives. getHttpData and onStatusChanged read it, so a list must
     * be delivered before play() or an index change.
     */
    List<DetailSpecialBean> mDetailSpecialBeanList;
    /**
     * Index of the item last requested; starts at 0.
     */
    private int currentPos;
    /**
     * Serves as the LifecycleOwner for every observe call in this class.
     */
    private SoftReference<FragmentActivity> mActivity;
    private IMediaControl mPlayer;//VideoView_playControl
    private PlayInfoViewModel mPlayInfoViewModel;
    StatisitcsOberserver statisitcsOberserver;


    public LVideoPlayControl(@NonNull Context context) {
        super(context,2);
        init(context);
    }
    @Override
    public void attachView(FrameLayout view) {
        super.attachView(view);
        // The view's context must be a FragmentActivity, or these casts fail.
        mActivity=new SoftReference<FragmentActivity>((FragmentActivity)view.getContext());
        mPlayInfoViewModel= ViewModelProviders.of(((FragmentActivity)view.getContext())).get(PlayInfoViewModel.class);
    }
    private void init(Context context) {
    }

    @Override
    public void setupMediaControl(IMediaControl playControl,VideoViewModel viewModel) {
        super.setupMediaControl(playControl,viewModel);
        mPlayer = playControl;
        initALiStatistics((AdPlayerView) mPlayer);
        // Removing before adding leaves this listener registered once on the player, even when
        // setup runs more than once.
        hideController();
        showController();
        mPlayer.getVideoView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                showController();
                addAllObserver();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                hideController();
                removeAllObserver();
            }
        });
        // Also registers right away, so playback works when the video view is already attached.
        addAllObserver();
    }
    private void addAllObserver(){
        mPlayInfoViewModel.getSpecialShortVideoList().observe(mActivity.get(),mSpecialShortVideoObserver);
        mPlayInfoViewModel.getPlayIndex().observe(mActivity.get(),mPlayIndexObserver);
    }
    private void removeAllObserver(){
        mPlayInfoViewModel.getSpecialShortVideoList().removeObserver(mSpecialShortVideoObserver);
        mPlayInfoViewModel.getPlayIndex().removeObserver(mPlayIndexObserver);
    }
    private Observer<List<DetailSpecialBean>> mSpecialShortVideoObserver = new  Observer<List<DetailSpecialBean>>() {
        @Override
        public void onChanged(List<DetailSpecialBean> detailSpecialBeanList) {
            // A null list is ignored. Otherwise the first item's id and title are published, which
            // expects a non-empty list.
            if(detailSpecialBeanList==null){
                return;
            }
            mDetailSpecialBeanList=detailSpecialBeanList;

            BasePlayInfo basePlayInfo=new BasePlayInfo();
            basePlayInfo.id=mDetailSpecialBeanList.get(0).getId();
            basePlayInfo.title=mDetailSpecialBeanList.get(0).getTitle();
            mPlayInfoViewModel.setBasePlayInfo(basePlayInfo);

            // Re-posting the current index triggers mPlayIndexObserver, which loads that item from
            // the new list.
            mPlayInfoViewModel.getPlayIndex().postValue(currentPos);
        }
    };
    private Observer<Integer> mPlayIndexObserver=data -> getHttpData(data);
    public void play() {
         getHttpData(currentPos);
    }
    private void getHttpData(int playIndex) {
        // An index past the end wraps to 0.
        if(mDetailSpecialBeanList!=null&&playIndex>=mDetailSpecialBeanList.size()){
            playIndex=0;
        }
        // Forward jumps of more than one step are cut to the next item: with currentPos 1, a
        // request for 4 becomes 2. Requests at or behind currentPos, and index 0, pass unchanged.
        if(playIndex>0&&playIndex-currentPos>1){
            playIndex=currentPos+1;
        }
        currentPos=playIndex;

        String httpUrl = mDetailSpecialBeanList.get(playIndex).getJsonUrl();
        // The LiveData returned for this url replaces cache and will carry the response.
        cache = HttpViewModelHelper.getHttpViewModel(mActivity.get()).request(httpUrl, null, 1, null,
                (updateSummeryId, errorMessage) -> {
                });
        // Removing first keeps playDefaultObserver registered only once when the same LiveData
        // instance comes back.
        cache.removeObserver( playDefaultObserver);
        cache.observe(mActivity.get(), playDefaultObserver);
    }
    private MutableLiveData<DBHttpCache> cache;
    Observer<DBHttpCache> playDefaultObserver =urlCache->{
        // An empty response, a parse failure (the stack trace is printed) or any missing level of
        // data, detail, tag, tags or items ends the handler without playing.
        if (urlCache == null || TextUtils.isEmpty(urlCache.urlResponse)) {
            return;
        }else {
            DetailFullModel detailFullModel = null;
            try {
                detailFullModel = JSON.parseObject(urlCache.urlResponse, DetailFullModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(detailFullModel!=null){
                if(detailFullModel.getData()==null){
                    return;
                }if(detailFullModel.getData().getDetail()==null){
                    return;
                }
                if(detailFullModel.getData().getTag()==null){
                    return;
                }
                List<TagBean.DataBean.TagsBean> tags = detailFullModel.getData().getTag().getTags();
                if(tags==null||tags.isEmpty()){
                    return;
                }
                TagBean.DataBean.TagsBean tagsBean=tags.get(0);
                if(tagsBean==null){
                    return;
                }
                List<TagBean.DataBean.TagsBean.ItemsBean> items = tagsBean.getItems();
                if(items==null||items.isEmpty()){
                    return;
                }
                // The detail's id and title are published as base play info before playback
                // starts.
                BasePlayInfo basePlayInfo=new BasePlayInfo();
                basePlayInfo.id=detailFullModel.getData().getDetail().getId();
                basePlayInfo.title=detailFullModel.getData().getDetail().getTitle();
                mPlayInfoViewModel.setBasePlayInfo(basePlayInfo);

                // Plays the first item of the first tag with a MediaItem built from the same
                // detail, then starts at once.
                mPlayer.setVideoPath(items.get(0).getPlayUrl(),
                        setUrlProperty(detailFullModel));
                mPlayer.start();
            }
        }
    };

    /**
     * Builds a MediaItem from the parsed detail, which the caller has already checked is non-null.
     * The film title is set to the id only when the id is non-empty. The user agent is fixed, auto
     * play is on, the referer is AuthManager's "tvid" value, and an OemConfig payload is built for
     * the content id.
     */
    private MediaItem setUrlProperty(DetailFullModel mediaUrlInfo){
        MediaItem urlInfo=new MediaItem();
        urlInfo.setPreferPlayer(AppUtils.getPreferPlayer(0));
        // 设置UA
        String ua = "tv5.0";
        urlInfo.setUserAgent(ua);
        if (!TextUtils.isEmpty(mediaUrlInfo.getData().getDetail().getId())) {
            String idStr = mediaUrlInfo.getData().getDetail().getId();
            urlInfo.setFilmTitle(idStr);

        }
        String name = mediaUrlInfo.getData().getDetail().getTitle();
        urlInfo.setFilmName(name);

        urlInfo.setExtraTag("n/a");
        urlInfo.setCoverUrl("");
        urlInfo.setAutoPlay(true);
        urlInfo.setReferer(AuthManager.getInstance().getValue("tvid"));
        OemConfig oemCfg = new OemConfig();
        urlInfo.setPayload(oemCfg.setContentId(mediaUrlInfo.getData().getDetail().getId()).buildPayload(mediaUrlInfo.getData().getDetail().getId()));
        return  urlInfo;
    }

    private void initALiStatistics(AdPlayerView mPlayer) {
        // Marks statistics as the LIVE asset type in the activity-scoped view model.
        PlayInfoViewModel playInfoViewModel = ViewModelProviders.of((FragmentActivity) getContext()).get(PlayInfoViewModel.class);
        BaseStaisticInfo baseStaisticInfo=new BaseStaisticInfo(BaseStaisticInfo.STAISTIC_ASSETTYPE.LIVE);
        playInfoViewModel.setStaisticInfo(baseStaisticInfo);
        // The observer is created once; on later calls it is removed before being added again, so
        // the player holds one registration.
        if (statisitcsOberserver == null) {
            statisitcsOberserver = new StatisitcsOberserver(mPlayer, playInfoViewModel);
        } else {
            mPlayer.removeObserver(statisitcsOberserver);
        }
        mPlayer.addObserver(statisitcsOberserver);
    }

    /**
     * Publishes an id and title as base play info through the activity's PlayInfoViewModel.
     */
    public void sendLiveStatistics(String id,String title){
        BasePlayInfo basePlayInfo=new BasePlayInfo();
        basePlayInfo.id=id;
        basePlayInfo.title=title;
        ViewModelProviders.of( (FragmentActivity)getContext()).get( PlayInfoViewModel.class).setBasePlayInfo(basePlayInfo);

    }

    /**
     * Every player callback except onStatusChanged is left empty.
     */
    @Override
    public void onStart(MediaPlayer mp) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer mp) {

    }

    @Override
    public void onPause(MediaPlayer mp) {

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
    public void onCompletion(MediaPlayer mp) {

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
    public void onProgress(int playedTime, int bufferTime, int totalTime) {

    }

    @Override
    public void onPreparing(MediaPlayer mp) {

    }

    @Override
    public void onStatusChanged(MediaPlayer mediaPlayer, int status) {
        // Status 6 advances to the next index, wrapping to 0 after the last one: with 3 items and
        // currentPos 2, the next index becomes 0. setValue notifies mPlayIndexObserver, which
        // calls getHttpData.
        if (6 == status) {
            int playIndex=currentPos+1;
            if(playIndex>=mDetailSpecialBeanList.size()){
                playIndex=0;
            }
            mPlayInfoViewModel.getPlayIndex().setValue(playIndex);
        }
    }

    @Override
    public void onWasuError(int what, String msg) {

    }

    @Override
    public void onWasuPlayLimit(int what, String msg) {

    }

    @Override
    public void onAdStatusChanged(int status, int startTime) {

    }

    /**
     * showController and hideController add or remove this controller as a player listener; a null
     * player only logs a warning.
     */
    private void showController() {
        addPlayObserver(mPlayer, this);
    }

    private void hideController() {
        removePlayObserver(mPlayer, this);
    }

    /**
     * 添加控制器监听
     */
    private void addPlayObserver(IMediaControl mediaControl, IMediaListener mediaListener) {
        if (mediaControl != null && mediaListener != null) {
            mediaControl.addObserver(mediaListener);
        } else {
            Log.w(TAG, "addPlayObserver() mediaControl or mediaListener is null");
        }
    }

    /**
     * 取消控制器监听
     */
    private void removePlayObserver(IMediaControl mediaControl, IMediaListener mediaListener) {
        if (mediaControl != null && mediaListener != null) {
            mediaControl.removeObserver(mediaListener);
        } else {
            Log.w(TAG, "removePlayObserver() mediaControl or mediaListener is null");
        }
    }
}
