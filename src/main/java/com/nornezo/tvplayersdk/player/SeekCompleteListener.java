/*
 * Reports a finished seek through notifySeekDone; when targetStatus is 4 it also sends message 1
 * to playHandler at once, so a progress tick follows the seek immediately.
 */
package com.nornezo.tvplayersdk.player;

import android.media.MediaPlayer;

/** A seek is done: listeners are told, and the progress ticks go on while playing. */
class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {

    private final VideoView view;

    SeekCompleteListener(VideoView view) {
        this.view = view;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        view.notifySeekDone(mp);
        if (view.targetStatus == 4) {
            view.playHandler.sendEmptyMessage(1);
        }
    }
}
