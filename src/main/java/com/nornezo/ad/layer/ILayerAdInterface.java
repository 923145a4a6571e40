/*
 * check receives the player's IMediaControl and a Context; close ends what check started.
 */
package com.nornezo.ad.layer;

import android.content.Context;

import com.media.IMediaControl;

/**
 * The overlay ads of a player: check starts watching the player for the given program, close stops it.
 */
public interface ILayerAdInterface {
    void check(String adId, String adSource, String adUrl, IMediaControl mediaControl, Context context);

    void close();
}
