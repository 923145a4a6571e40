/*
 * Common contract for playback engines and for the ad wrapper that delegates to them. It covers
 * source setup, transport control, status queries, post hooks that raise listener events, observer
 * registration and the view to place in a layout. An engine also takes one intercept listener,
 * which sees events before observers do.
 */
package com.nornezo.comp.videoview;

import android.view.View;

import com.media.IMediaInterceptListener;
import com.media.IMediaListener;

public interface IMediaControl {

    // 支持的播放器内核类型
    enum PreferPlayer {
        /**
         * Engine choices, with DEFAULT leaving the choice to the implementation.
         */
        DEFAULT,
        // 默认
        SYSTEM,
        // 使用系统播放器MediaPlayer
        ArcSoft,
        //使用虹软播放器
        sony_mtk,
        //sony 款使用到mtk播放器
        IJK,
        Exo
    }

    enum PlayType {
        /**
         * LIVE marks a live stream and VIDEO on-demand or catch-up playback.
         */
        LIVE,
        // 直播
        VIDEO //点播(回看)
    }

    /**
     * AdPlayerView throws IllegalArgumentException when the url is empty.
     */
    void setVideoPath(String url, UrlProperty property)throws IllegalArgumentException;
    /*支持多段剧集*/
    void setVideoClips(int from,int to);
    void start();
    void pause();
    void suspend();
    void seekTo(int i);
    void stopPlayback();
    /**
     * AdPlayerView refreshes its ads after stopping only when updateAllAds is true.
     */
    void stopPlayback(boolean updateAllAds);

    // player status
    boolean isInPlaybackState();
    int getDuration();
    int getCurrentPosition();
    /**
     * Position and duration of the ad inside the engine, next to the content values above.
     */
    int getCurrentADPosition();
    int getCurrentADDuration();
    boolean isPlaying();
    boolean isPreparing();

    // resume from suspend state
    void resume(String url);

    // 播放类型
    void setPlayType(PlayType type);

    // video w/h
    int getVideoWidth();
    int getVideoHeight();

    // called for subClass
    void postOnStart();
    /**
     * Each post hook raises the matching listener event from a subclass.
     */
    void postOnPreparing();
    void postOnPrepareComplete();
    void postOnSeeking();
    void postOnSeekcomplete();
    void postOnPause();
    void postOnResume();
    void postOnStop();
    void postOnCompletion();
    void postOnError(int what, int extra);
    void postOnInfo(int what, int extra);

    // player listener
    void addObserver(IMediaListener observer);
    /**
     * Observers are not intercept listeners; the intercept listener is set separately below.
     */
    void removeObserver(IMediaListener observer);

    // set inner intercept listener
    void setInterceptListener(IMediaInterceptListener listener);

    // get child control view
    View getMediaControl();
}
