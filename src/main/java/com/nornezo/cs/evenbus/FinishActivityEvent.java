package com.nornezo.cs.evenbus;

/**
 * Asks the open screens to finish.
 */
public class FinishActivityEvent {
}
