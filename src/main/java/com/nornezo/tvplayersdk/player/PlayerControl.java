/*
 * Host-facing control surface: a source is set together with its handle, playback is driven
 * through the state calls, and position, duration and the current ad clip are polled through
 * getters; seekTo takes milliseconds.
 */
package com.nornezo.tvplayersdk.player;

/**
 * What a host calls on the player SDK's {@link VideoView}.
 */
public interface PlayerControl {

    void setDataSource(String url, PlayCallback callback);

    void start();

    void pause();

    void resume(String url);

    void stopPlayback();

    void suspend();

    void seekTo(int msec);

    int getCurrentPosition();

    int getDuration();

    boolean isPlaying();

    int getCurrentADPosition();

    int getCurrentADDuration();

    String getAdClipId();
}
