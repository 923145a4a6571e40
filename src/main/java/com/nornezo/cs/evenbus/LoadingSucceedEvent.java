package com.nornezo.cs.evenbus;

/**
 * A page's data has loaded (the loading view goes).
 */
public class LoadingSucceedEvent {
}
