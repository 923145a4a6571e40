/*
 * Routes each MediaPlayer info event into the VideoView. For the first-frame event,
 * notifyRendering runs before notifyInfo, so the rendering call always comes first, and every
 * event still reaches notifyInfo.
 */
package com.nornezo.tvplayersdk.player;

import android.media.MediaPlayer;

/** Passes the player's info on; the first video frame (MEDIA_INFO_VIDEO_RENDERING_START) is told as rendering. */
class InfoListener implements MediaPlayer.OnInfoListener {

    private final VideoView view;

    InfoListener(VideoView view) {
        this.view = view;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            view.notifyRendering(mp);
        }
        view.notifyInfo(mp, what, extra);
        // Returning true tells MediaPlayer the event was handled.
        return true;
    }
}
