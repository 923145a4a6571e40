package com.nornezo.cs.evenbus;

/**
 * Asks the screens to go back to the home page.
 */
public class BackHomeEvent {
}
