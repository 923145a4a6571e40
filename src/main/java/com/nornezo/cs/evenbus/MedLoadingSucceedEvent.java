package com.nornezo.cs.evenbus;

/**
 * A page's first part has loaded.
 */
public class MedLoadingSucceedEvent {
}
