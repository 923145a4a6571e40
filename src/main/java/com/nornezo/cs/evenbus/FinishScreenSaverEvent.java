package com.nornezo.cs.evenbus;

/**
 * Ends the screen saver.
 */
public class FinishScreenSaverEvent {
}
