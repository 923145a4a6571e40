package com.media;

import android.media.MediaPlayer;

/**
 * Returning true marks an event as consumed. AdPlayerView does this from onProgress while an ad
 * shows, and from onCompletion when a tail ad starts.
 */
public interface IMediaInterceptListener {

    /**
     * called for outer intercept
     * if consumed == true return value should be true
     */
    boolean onStart(MediaPlayer mp);
    boolean onPreparing(MediaPlayer mp);
    boolean onPrepareComplete(MediaPlayer mp);
    boolean onSeeking(MediaPlayer mp);
    boolean onSeekComplete(MediaPlayer mp);
    boolean onProgress(int curr, int secondProgress, int total);
    boolean onPause(MediaPlayer mp);
    boolean onResume(MediaPlayer mp);
    boolean onStop(MediaPlayer mp);
    boolean onCompletion(MediaPlayer mp);
    boolean onError(MediaPlayer mp, int what, int extra);
    boolean onInfo(MediaPlayer mp, int what, int extra);
    boolean onStatusChanged(MediaPlayer mp, int status);
    boolean onAdStatusChanged(int code,int position);
    // called for unify intercept when param invalid
    default boolean onWasuError(int errorType, String msg) {
        return false;
    }
    // called for unify intercept when play limit
    default boolean onWasuPlayLimit(int ret, String msg) {
        return false;
    }
}
