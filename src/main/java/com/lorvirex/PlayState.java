/*
 * The constants are lowercase, so name() returns them exactly as written.
 */
package com.lorvirex;

/**
 * The player states that StatTracker records.
 */
public enum PlayState {
    prepare, cache, play, pause, over
}
