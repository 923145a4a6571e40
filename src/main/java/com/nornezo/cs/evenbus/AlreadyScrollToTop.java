package com.nornezo.cs.evenbus;

/**
 * A list has scrolled back to its top.
 */
public class AlreadyScrollToTop {
}
