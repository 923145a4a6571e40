/*
 * Callbacks a host implements to follow a VideoView. Each lifecycle step, from opening and
 * preparing through seeking, pausing and resuming to stopping and release, has its own call.
 * onStateChanged carries the numeric status, onProgress reports position, duration and buffer
 * percent, and errors arrive through onErrorInfo with the engine's what and extra codes.
 */
package com.nornezo.tvplayersdk.player;

import android.media.MediaPlayer;

/**
 * Playback events of {@link VideoView}; status values: -1 error, 0 idle, 1 preparing, 2 prepared, 4 playing, 5 paused.
 */
public interface PlayerListener {

    void onOpened(MediaPlayer mp);

    void onPreparing(MediaPlayer mp);

    void onStateChanged(MediaPlayer mp, int status);

    void onProgress(int curPos, int duration, int bufferPercent);

    void onVideoSizeChanged(int width, int height);

    void onInfo(MediaPlayer mp, int what, int extra);

    void onRendering(MediaPlayer mp);

    void onSeekStarted(MediaPlayer mp);

    void onSeekDone(MediaPlayer mp);

    void onPaused(MediaPlayer mp);

    void onResumed(MediaPlayer mp);

    void onStopped(MediaPlayer mp);

    void onReleased(MediaPlayer mp);

    void onCompletion(MediaPlayer mp);

    void onErrorInfo(MediaPlayer mp, int what, int extra);
}
