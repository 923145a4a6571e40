/*
 * Unchecked and message-free; only its type tells the worker to retry.
 */
package com.nornezo.update.exception;

/**
 * The update failed and the worker tries it again after a wait.
 */
public class RetryException extends RuntimeException {
    private static final long serialVersionUID = 1L;
}
