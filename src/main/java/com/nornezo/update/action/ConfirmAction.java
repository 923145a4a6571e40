/*
 * Generic over the data handed to process when the user agrees.
 */
package com.nornezo.update.action;

/**
 * The user's answer to an update prompt: process goes on with the update, cancel drops it.
 */
public interface ConfirmAction<T> {
    void process(T data);

    void cancel();
}
