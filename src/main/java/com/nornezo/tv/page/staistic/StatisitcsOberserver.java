/*
 * Wraps another IMediaListener, sends playback statistics for each player event, and then forwards
 * the event to that listener if one is set. onPrepareComplete resets the play-time counter, stamps
 * a markId and sends a play request built by createPlayInfo. onResume and playEnd reuse that
 * markId. onStart arms isPlayStarted, and playEnd reports an end once and then disarms it, so
 * stop, completion and switch events together produce at most one end report per start. Progress
 * events feed PlayStat, whose accumulated time goes into the end report.
 */
package com.nornezo.tv.page.staistic;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.media.AdPlayerView;
import com.media.IMediaListener;
import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthManager;
import com.nornezo.module.log.LogManager;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.PlayInfo;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.page.detail.model.DetaiHeadModel;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;
import com.nornezo.tv.page.player.PlayInfoViewModel;
import com.nornezo.tv.page.player.model.BasePlayInfo;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * @title 统计数据的接口
 */
public class StatisitcsOberserver implements IMediaListener {


    private WasuStatistics mStatistics;
    /**
     * Held weakly, so the player view can still be collected. Once it has been, durations and
     * positions fall back to 0 or to the passed value.
     */
    WeakReference<AdPlayerView> player;
    PlayInfoViewModel playInfoViewModel;
    /**
     * The time in milliseconds when the last play request was sent, used to link the resume and
     * end reports to that request.
     */
    long markId;
    /**
     * May be null, as with the two-argument constructor; every callback checks it before
     * forwarding.
     */
    public IMediaListener mInterface;
    public boolean isPlayStarted;
    private PlayStat mPlayStat;

    private String TAG = "StatisitcsOberserver";

    public StatisitcsOberserver(AdPlayerView adPlayerView , PlayInfoViewModel playInfoViewModel, IMediaListener IMediaListener){
        this.mInterface = IMediaListener;
        this.playInfoViewModel = playInfoViewModel;
        mStatistics = WasuStatistics.getInstance();
        player = new WeakReference<>(adPlayerView);
        mPlayStat = new PlayStat();
        // The ad-free lookup starts as soon as the object is built and finishes later in a
        // callback.
        adFreeQuery();
    }

    public StatisitcsOberserver(AdPlayerView adPlayerView , PlayInfoViewModel playInfoViewModel){
        this(adPlayerView , playInfoViewModel , null);
    }

    @Override
    public void onStart(MediaPlayer mp) {
        isPlayStarted = true;
        LogManager.info(TAG, "onStart" );
        if(mInterface != null){
            mInterface.onStart(mp);
        }
    }

    @Override
    public void onPreparing(MediaPlayer mp) {
        LogManager.info(TAG, "onPreparing" );
        mStatistics.prepareBegin();
        if(mInterface != null){
            mInterface.onPreparing(mp);
        }
    }

    @Override
    public void onPrepareComplete(MediaPlayer mp) {
        mStatistics.prepareEnd();
        // Clears the last position so the first progress report after preparing is counted as a
        // fresh start.
        mPlayStat.onPrepared();
        LogManager.info(TAG, "onPrepareComplete" );
        long playtime = 0;
        if(player != null && player.get() != null){
            playtime = player.get().getDuration();
        }
        markId = System.currentTimeMillis();
        mStatistics.wasu_play_request(createPlayInfo(playtime), markId);
        if(mInterface != null) {
            mInterface.onPrepareComplete(mp);
        }
    }

    @Override
    public void onSeeking(MediaPlayer mp) {
        LogManager.info(TAG, "onSeeking" );
        mStatistics.seekBegin();
        if(mInterface != null){
            mInterface.onSeeking(mp);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        LogManager.info(TAG, "onSeekComplete" );
        mStatistics.seekEnd();
        // The value passed is ignored; PlayStat only uses this call to reset its last position.
        mPlayStat.onSeeking(-1);
        if(mInterface != null){
            mInterface.onSeekComplete(mp);
        }
    }

    @Override
    public void onProgress(int progress, int totalTime, int secondaryProgress) {
        mPlayStat.onProgress(progress, totalTime, secondaryProgress);
        if(mInterface != null){
            mInterface.onProgress(progress ,totalTime ,secondaryProgress);
        }
    }

    @Override
    public void onPause(MediaPlayer mp) {
        LogManager.info(TAG, "onPause" );
        mStatistics.onPause();
        if(mInterface != null){
            mInterface.onPause(mp);
        }
    }

    @Override
    public void onResume(MediaPlayer mp) {
        LogManager.info(TAG, "onResume" );
        // Links the resume report to the play request sent in onPrepareComplete.
        mStatistics.onResume(markId);
        if(mInterface != null){
            mInterface.onResume(mp);
        }
    }

    @Override
    public void onStop(MediaPlayer mp) {
        LogManager.info(TAG, "onStop" );
        // End type 0 means stopped; completion passes 1 and a playback switch passes 2.
        playEnd(0);
        if(mInterface != null){
            mInterface.onStop(mp);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playEnd(1);
        if(mInterface != null){
            mInterface.onCompletion(mp);
        }
    }

    /**
     * Errors are only forwarded; no statistics are sent for them.
     */
    @Override
    public void onError(MediaPlayer mp, int code, int errorCode) {
        if(mInterface != null){
            mInterface.onError(mp ,code ,errorCode);
        }
    }

    @Override
    public void onInfo(MediaPlayer mp, int code, int errorCode) {
        if(code == MediaPlayer.MEDIA_INFO_BUFFERING_START){
            WasuStatistics.getInstance().bufferBegin();
        }else if(code == MediaPlayer.MEDIA_INFO_BUFFERING_END){
            WasuStatistics.getInstance().bufferEnd();
        }else if(code == -1001){//播放切换标识
            // Reports the end as type 2, which is ignored if nothing has started since the last
            // end report.
            playEnd(2);
        }
        if(mInterface != null){
            mInterface.onInfo(mp ,code ,errorCode);
        }
    }

    @Override
    public void onStatusChanged(MediaPlayer mediaPlayer, int info) {
        if(mInterface != null){
            mInterface.onStatusChanged(mediaPlayer , info);
        }
    }

    @Override
    public void onAdStatusChanged(int adId, int info) {
        if(mInterface != null){
            mInterface.onAdStatusChanged(adId , info);
        }
    }

    @Override
    public void onWasuError(int errorType, String data) {
        if(mInterface != null){
            mInterface.onWasuError(errorType ,data);
        }
    }

    @Override
    public void onWasuPlayLimit(int code, String msg) {
        if(mInterface != null){
            mInterface.onWasuPlayLimit(code ,msg);
        }
    }

    /**
     * 上报播放结束
     * @param type 播放结束类型：0 停止，1 播放完成，2 切换播放
     */
    public void  playEnd(int type){
        // Clearing the flag first means a later stop or completion after this end sends nothing,
        // until onStart sets the flag again.
        if(isPlayStarted && mStatistics != null){
            isPlayStarted = false;
            if(playInfoViewModel != null){
                long nowPlayTime = 0 , nowTotalTime = 0;
                if(player != null && player.get() != null){
                    nowPlayTime = player.get().getCurrentPosition();
                    nowTotalTime = player.get().getDuration();
                }
                // Uses the player's current position and duration when the view is still alive,
                // otherwise 0 for both. The end type is sent as text such as "1".
                mStatistics.wasu_end(nowPlayTime ,nowTotalTime ,mPlayStat.getRealPlayTimeMs(), markId ,""+ type);
            }
            // The counter is cleared even when no view model was present and nothing was sent.
            mPlayStat.clearRealPlayTime();
        }else{
            LogManager.error(TAG ,"mStatistics is null!");
        }
    }

    //===============tool
    public PlayInfo createPlayInfo(long playTime){
        // The passed playTime is only used when the player view is gone; otherwise the live
        // duration replaces it.
        long time = playTime;
        if(player != null && player.get() != null){
            time = player.get().getDuration();
        }
        // Uses the episode of the list item at the play index only when the index is above 0 and
        // inside the list. Index 0, or any index out of range, gives 1. The view model must be
        // non-null here.
        int index = (playInfoViewModel.getUnEmptyPlayIndex() > 0 && playInfoViewModel.getUnEmptyPlayIndex() < playInfoViewModel.getUnEmptySeriseList().size()) ?
                playInfoViewModel.getUnEmptySeriseList().get(playInfoViewModel.getUnEmptyPlayIndex()).getEpisode() : 1;
        // An empty string is sent when there is no rate tag or its value is empty.
        String rate = (playInfoViewModel.getRateTag() != null && !TextUtils.isEmpty(playInfoViewModel.getRateTag().getValue())) ? playInfoViewModel.getRateTag().getValue() : "";
        PlayInfo playInfo = new PlayInfo();
        playInfo.setEnter(TVApp.baseUrl);//入口来源
        playInfo.setVideoBit(rate);//清晰度
        playInfo.setPrice("0");//原价
        playInfo.setMarkprice("0");//营销价
        playInfo.setVip("0");//是否VIP
        playInfo.setChannel("");// 频道，单片点播置空
        playInfo.setIndex(""+index);//集数
        playInfo.setDuration("" + time);//影片时长
        playInfo.setType("1");//类型：统计默认是1

        // Detail data takes priority and fills id, name, ppv and asset type. Its asset type falls
        // back to the statistics info when empty. Without detail data, only the name and asset
        // type come from the base play info. With neither, only the common fields above are set.
        if(playInfoViewModel.getDetailInfo() != null && playInfoViewModel.getDetailInfo().getValue() != null){
            DetaiHeadModel detaiHeadModel = playInfoViewModel.getDetailInfo().getValue();
            String assetType = detaiHeadModel.getAssetType();
            if(TextUtils.isEmpty(assetType)){
                assetType = getAssetType();
            }
            playInfo.setmVideoId(detaiHeadModel.getId());
            playInfo.setmVideoName(detaiHeadModel.getTitle());
            playInfo.setmVideoPpv(detaiHeadModel.getPpv());
            playInfo.setAssetType(assetType);
            LogManager.debug(TAG ,"详情页数据");
        }else if(playInfoViewModel.getBasePlayInfo() != null){
            BasePlayInfo baseDetailInfo = playInfoViewModel.getBasePlayInfo();
            String assetType = getAssetType();
            playInfo.setmVideoName(baseDetailInfo.getTitle());
            playInfo.setAssetType(assetType);//直播、回看、拖拽、轮播
            LogManager.debug(TAG ,"非详情数据");
        }else{
            LogManager.error(TAG ,"无法正确获取统计数据！！！");
        }

        return playInfo;
    }


    //获得播放统计类型
    private String getAssetType(){
        // PLAY, and a missing statistics info, both leave the type as an empty string.
        String assetType = "";
        if(playInfoViewModel.getStaisticInfo() != null){
            switch (playInfoViewModel.getStaisticInfo().assetType){
                case LIVE:
                    assetType	= StatisticsCommon.ASSET_TYPE_LIVE;
                    break;
                case LOOP:
                    assetType	= StatisticsCommon.ASSET_TYPE_LOOP;
                    break;
                case PLAY:
                    break;
                case SEEK:
                    assetType	= StatisticsCommon.ASSET_TYPE_SEEK;
                    break;
                case PLAYBACK:
                    assetType	= StatisticsCommon.ASSET_TYPE_PLAYBACK;
                    break;
            }
        }
        return assetType;
    }

    /**
     * Only ever holds 0 or 1: any isFree value other than 1 is stored as 0.
     */
    private int adFree = 0 ; //0 是false , 1 是 true , 默认为false
    //免广告查询
    public void adFreeQuery(){

        // No lookup is made when there is no user key, so adFree stays 0.
        if(TextUtils.isEmpty(AuthManager.a().getValue("userKey"))){
            return;
        }

        AuthManager.a().verifyUserIsAdFree(new AuthListener() {
            @Override
            public void result(int i, String s, Object o) {

                // A non-zero result code is treated as a failure and only logged, leaving adFree
                // unchanged.
                if (i != 0) {
                    LogManager.error(TAG ,"adFreeQuery verifyUserIsAdFree fail:" + s);

                } else {
                    try {
                        // Expects the result object to be UTF-8 JSON bytes. A wrong type or
                        // unparsable text ends in the catch below. A missing isFree field reads as
                        // 0.
                        JSONObject adFreeJson = new JSONObject(new String((byte[]) o, "UTF-8"));
                        adFree = adFreeJson.optInt("isFree");
                        if (adFree != 1) {
                            adFree = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
