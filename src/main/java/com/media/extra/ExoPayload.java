/*
 * Bundles a media session with the callback that may take over its transport actions. Both are
 * exposed as public mutable fields.
 */
package com.media.extra;

import android.support.v4.media.session.MediaSessionCompat;

public class ExoPayload {
    public MediaSessionCompat mMediaSession;
    public MediaSessionCallback mMediaSessionCallback;

    /**
     * Both arguments are stored as given, including null.
     */
    public ExoPayload(
            MediaSessionCompat p_mediaSession,
            MediaSessionCallback p_mediaSessionCallback) {
        mMediaSession = p_mediaSession;
        this.mMediaSessionCallback = p_mediaSessionCallback;
    }

    /**
     * Handlers for media session actions; returning true consumes the action.
     */
    public interface MediaSessionCallback {
        boolean onPlay();

        boolean onPause();

        boolean onSeekTo(long position);

        boolean onFastForward();

        boolean onRewind();

        boolean onStop();
    }
}
