/*
 * Hands every engine message, unfiltered, to the same notifyInfo call that InfoListener uses, so
 * both sources reach the view through one path.
 */
package com.nornezo.tvplayersdk.player;

import android.media.MediaPlayer;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;

/** The engine's own messages (ad positions and the like) go to the listeners as info. */
class MessageListener implements ArcMediaPlayer.onMessageListener {

    private final VideoView view;

    MessageListener(VideoView view) {
        this.view = view;
    }

    @Override
    public boolean onMessage(MediaPlayer mp, int what, int extra) {
        view.notifyInfo(mp, what, extra);
        // true reports the message as handled.
        return true;
    }
}
