/*
 * Runs when the engine finishes preparing: the status becomes 2 first, then initSeek runs, and
 * start is called only when targetStatus is 4, so the stored seek is issued before playback
 * starts.
 */
package com.nornezo.tvplayersdk.player;

import android.media.MediaPlayer;

/** Prepared: status 2, the stored seek, and playback if a start was asked for before. */
class PreparedListener implements MediaPlayer.OnPreparedListener {

    private final VideoView view;

    PreparedListener(VideoView view) {
        this.view = view;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        view.setPlayerStatus(2);
        view.initSeek();
        if (view.targetStatus == 4) {
            view.start();
        }
    }
}
