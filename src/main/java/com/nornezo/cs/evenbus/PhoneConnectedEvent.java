/*
 * Carries a connection status and a message; the boolean constructor maps connected to 1 and
 * disconnected to 0 before storing them.
 */
package com.nornezo.cs.evenbus;

/**
 * A phone connected to or left the multi-screen (or casting) service: its state and what it said.
 */
public class PhoneConnectedEvent {
    private final int status;
    private final String info;

    public PhoneConnectedEvent(int status, String info) {
        this.status = status;
        this.info = info;
    }

    public PhoneConnectedEvent(boolean connected, String info) {
        this(connected ? 1 : 0, info);
    }
}
