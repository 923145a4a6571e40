/*
 * Unchecked and message-free; its type marks an end that reports no error.
 */
package com.nornezo.update.exception;

/**
 * The update ends without an error.
 */
public class SilentException extends RuntimeException {
    private static final long serialVersionUID = 1L;
}
