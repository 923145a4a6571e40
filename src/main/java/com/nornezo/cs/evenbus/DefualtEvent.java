package com.nornezo.cs.evenbus;

/**
 * The event every ActivityBase subscribes to (EventBus needs one subscriber method).
 */
public class DefualtEvent {
}
