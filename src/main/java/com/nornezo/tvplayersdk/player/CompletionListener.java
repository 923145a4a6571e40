/*
 * A completion callback that updates the VideoView's handler and fields first and notifies its
 * listeners last.
 */
package com.nornezo.tvplayersdk.player;

import android.media.MediaPlayer;

/** The end of the stream: the progress ticks stop and listeners are told. */
class CompletionListener implements MediaPlayer.OnCompletionListener {

    private final VideoView view;

    CompletionListener(VideoView view) {
        this.view = view;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        view.playHandler.removeMessages(1);
        view.targetStatus = 0;
        // Listeners are told last, so they already see targetStatus reset to 0.
        view.notifyCompletion(mp);
    }
}
