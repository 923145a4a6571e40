package com.nornezo.cs.evenbus;

/**
 * A page's data failed to load.
 */
public class LoadingFailedEvent {
}
