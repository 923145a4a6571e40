package com.media;

import android.media.MediaPlayer;

/**
 * AdPlayerView raises onAdStatusChanged itself, always with position 0: AD_START when an ad loads,
 * AD_PLAY when it starts, and AD_END when it stops, is skipped or fails.
 */
public interface IMediaListener {
    // player status
    int STATE_ERROR = -1;
    int STATE_IDLE = 0;
    int STATE_PREPARING = 1;
    int STATE_PREPARED = 2;
    int STATE_BUFFERING = 3;
    int STATE_PLAYING = 4;
    int STATE_PAUSED = 5;
    int STATE_PLAYBACK_COMPLETED = 6; //播放完成
    int STATE_SEEK_COMPLETE = 7;  //进度完成

    // ad status
    int AD_START = 1;  //ad:onAdLoaded
    int AD_END = 2;
    /**
     * AdPlayerView never raises AD_SINGLE_START or AD_SINGLE_END.
     */
    int AD_SINGLE_START = 3;
    int AD_SINGLE_END = 4;
    int AD_PLAY = 5;  //ad:onAdStarted

    // wasu error type
    int WASU_ERROR_AUTH = -1;
    int WASU_ERROR_QUERY_PRICE = -2;
    int WASU_ERROR_PAY = -3;
    int WASU_ERROR_PLAYER = -4;
    int WASU_ERROR_UPM_TOKEN_EXPIRE = -5;

    // wasu play limit
    int WASU_PLAY_IN_PREVIEW = 1;
    int WASU_PLAY_FREE = 2;
    int WASU_PLAY_PAY_CONFIRM = 3;
    int WASU_PLAY_IN_PAY = 4;

    // call before播放器内核回调
    void onStart(MediaPlayer mp);
    void onPreparing(MediaPlayer mp);
    void onPrepareComplete(MediaPlayer mp);
    void onSeeking(MediaPlayer mp);
    void onSeekComplete(MediaPlayer mp);
    void onProgress(int curr, int secondProgress, int total);
    void onPause(MediaPlayer mp);
    void onResume(MediaPlayer mp);
    void onStop(MediaPlayer mp);
    void onCompletion(MediaPlayer mp);
    void onError(MediaPlayer mp, int what, int extra);
    void onInfo(MediaPlayer mp, int what, int extra);

    /*播放器内核状态变化
    idle_状态=播放器对象创建，
    prepared_状态=调用setdatasource()，
    prepared=状态prepreaed()或者 prepreaedAD()  ,Asyncprepreaed()
    start_状态=start()
    pause_状态=pause()
    stop_状态=stop()
    completed_状态=播放器播放完成
    final_状态=调用release() 销毁播放器
    error=状态出现错误
    playing=播放中
    buffering=缓存中
    pause=暂停
    stop=停止，资源回收状态*/
    void onStatusChanged(MediaPlayer mp, int status);

    /*
    ad_start=adloaded
    ad_end=adstopped adskipped aderror
    ad_play=adstarted*/
    void onAdStatusChanged(int code,int position);

    // called for outer intercept when param invalid
    void onWasuError(int errorType, String msg);
    // called for outer intercept when play limit
    void onWasuPlayLimit(int ret, String msg);

}
