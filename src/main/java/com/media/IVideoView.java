/*
 * Declares what a pluggable video surface offers: listeners for prepare, completion, error, info
 * and seek-complete events, path loading with request headers, transport and seek controls,
 * capability queries, backend choice through PreferPlayer, scaling through ScaleType, and
 * key-based config.
 */
package com.media;

import android.view.View;

import java.util.Map;

public interface IVideoView {

    /**
     * 关于播放器的的一些说明
     * MTKPlayer sony MTK 播放器
     * IJKPlayer IJK 播放器
     * SYSTEM 系统播放器
     */
    enum PreferPlayer {
        DEFAULT,
        SYSTEM,
        IJKPlayer,
        EXOPlayer,
        EXOPlayerV2,
        MTKPlayer,
        InjectPlayer        //由注入的外部播放器接管播放
    };

    void setOnPreparedListener(IMediaPlayer.OnPreparedListener l);
    void setOnCompletionListener(IMediaPlayer.OnCompletionListener l);
    void setOnErrorListener(IMediaPlayer.OnErrorListener l);
    void setOnInfoListener(IMediaPlayer.OnInfoListener l);
    void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l);
    /**
     *
     * @param path media path
     */
    void setVideoPath(String path, Map<String,String>headers);
    void start();
    void pause();
    void suspend();
    void resume();
    int getDuration();
    int getCurrentPosition();
    void seekTo(int msec);
    boolean isPlaying();
    int getBufferPercentage();
    boolean canPause();

    boolean canSeekBackward();
    boolean canSeekForward();
    void stopPlayback();
    View getView();
    /**
     * Picks one of the PreferPlayer backends for this view.
     */
    void setPreferPlayer(PreferPlayer preferPlayer);

    int getVideoWidth();

    int getVideoHeight();

    enum ScaleType {
        fitXY,
        crop,
        normal
    }
    void setScaleType(ScaleType scaleType);

    /**
     * Key-based settings; the keys and the int returned by setConfig are left to implementations.
     */
    Object getConfig(String key);
    int setConfig(String key, Object value);
}
