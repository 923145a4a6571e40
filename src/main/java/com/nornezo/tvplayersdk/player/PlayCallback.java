package com.nornezo.tvplayersdk.player;

/**
 * The host's handle that comes with a play address ({@link PlayerControl#setDataSource}); the view keeps it.
 */
public interface PlayCallback {
}
