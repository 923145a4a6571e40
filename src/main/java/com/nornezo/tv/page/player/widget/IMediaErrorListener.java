/*
 * Callback for media player errors, passing the player's what and extra codes and a position
 * string.
 */
package com.nornezo.tv.page.player.widget;

import android.media.MediaPlayer;

public interface IMediaErrorListener {

    void onMediaError(MediaPlayer mediaPlayer, int what, int extra, String position);
}
