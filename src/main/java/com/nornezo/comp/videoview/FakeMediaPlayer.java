/*
 * A MediaPlayer whose getDuration and getCurrentPosition return the fixed values given to its
 * constructor instead of querying playback.
 */
package com.nornezo.comp.videoview;

import android.media.MediaPlayer;

public class FakeMediaPlayer extends MediaPlayer {

    private int duration;
    private int position;

    public FakeMediaPlayer(int duration, int position) {
        super();
        this.duration = duration;
        this.position = position;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public int getCurrentPosition() {
        return position;
    }
}
