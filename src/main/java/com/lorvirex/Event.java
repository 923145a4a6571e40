/*
 * Immutable pair of a state and its time; both fields are final and set once in the constructor.
 */
package com.lorvirex;

/**
 * One change of the player's state and when it happened (ms), as StatTracker records it.
 */
public class Event {
    public final PlayState state;
    public final long time;

    public Event(PlayState state, long time) {
        this.state = state;
        this.time = time;
    }
}
