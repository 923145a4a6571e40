/*
 * An error callback that ignores what and extra, so every error changes the VideoView's state in
 * the same way.
 */
package com.nornezo.tvplayersdk.player;

import android.media.MediaPlayer;

/** An error: status -1 (listeners hear it through onStateChanged), the progress ticks stop; handled. */
class ErrorListener implements MediaPlayer.OnErrorListener {

    private final VideoView view;

    ErrorListener(VideoView view) {
        this.view = view;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        view.playHandler.removeMessages(1);
        view.setPlayerStatus(-1);
        view.targetStatus = -1;
        // Returning true tells MediaPlayer the error is handled, so it does not also call the
        // OnCompletionListener.
        return true;
    }
}
