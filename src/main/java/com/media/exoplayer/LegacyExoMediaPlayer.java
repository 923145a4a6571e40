/*
 * Adds nothing but a constructor; every engine call and listener is inherited unchanged from
 * ExoMediaPlayer.
 */
package com.media.exoplayer;

import android.content.Context;

import com.media.exoplayerV2.ExoMediaPlayer;

/**
 * The EXOPlayer choice of VideoViewInternal. The first-generation ExoPlayer library is not served, so the
 * ExoPlayer 2 engine does its work, with the same DRM settings.
 */
public class LegacyExoMediaPlayer extends ExoMediaPlayer {

    public LegacyExoMediaPlayer(Context context) {
        super(context);
    }
}
