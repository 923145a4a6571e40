/*
 * A MediaPlayer buffering callback that writes the reported percent straight into the VideoView's
 * bufferPercent field.
 */
package com.nornezo.tvplayersdk.player;

import android.media.MediaPlayer;

/** Keeps the buffered percent that the progress ticks report. */
class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {

    private final VideoView view;

    BufferingListener(VideoView view) {
        this.view = view;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // percent runs from 0 to 100 as MediaPlayer reports it.
        view.bufferPercent = percent;
    }
}
