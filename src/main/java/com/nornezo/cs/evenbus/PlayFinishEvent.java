/*
 * Carries the index of the episode that finished playing.
 */
package com.nornezo.cs.evenbus;

/**
 * A play has ended, at the index of the episode it played.
 */
public class PlayFinishEvent {
    private final int playIndex;

    public PlayFinishEvent(int playIndex) {
        this.playIndex = playIndex;
    }
}
