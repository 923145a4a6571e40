/*
 * Routes media session transport actions to an optional callback first. When the callback is null
 * or returns false, the action falls through to DefaultPlaybackController's handling on the
 * player. When the callback returns true, the default handling is skipped entirely, so the
 * callback then owns that action.
 */
package com.media.exoplayerV2.mediasession;

import com.google.android.exoplayer2.Player;
import com.media.extra.ExoPayload;

/**
 * Playback controller that lets a {@link ExoPayload.MediaSessionCallback} handle media session
 * actions first, falling back to the default behaviour when it does not consume them.
 */
public class WasuPlaybackController extends DefaultPlaybackController {
    /**
     * May be null, in which case every action goes straight to the default behaviour.
     */
    private ExoPayload.MediaSessionCallback callback;

    public WasuPlaybackController(ExoPayload.MediaSessionCallback _callback) {
        this.callback = _callback;
    }

    @Override
    public void onPlay(Player player) {
        if (callback != null && callback.onPlay()) {
            return;
        }
        super.onPlay(player);
    }

    @Override
    public void onPause(Player player) {
        if (callback != null && callback.onPause()) {
            return;
        }
        super.onPause(player);
    }

    @Override
    public void onSeekTo(Player player, long position) {
        // The callback gets only the requested position, not the player, so if it consumes the
        // seek it must reach playback through its own references.
        if (callback != null && callback.onSeekTo(position)) {
            return;
        }
        super.onSeekTo(player, position);
    }

    @Override
    public void onFastForward(Player player) {
        if (callback != null && callback.onFastForward()) {
            return;
        }
        super.onFastForward(player);
    }

    @Override
    public void onRewind(Player player) {
        if (callback != null && callback.onRewind()) {
            return;
        }
        super.onRewind(player);
    }

    @Override
    public void onStop(Player player) {
        if (callback != null && callback.onStop()) {
            return;
        }
        super.onStop(player);
    }
}
