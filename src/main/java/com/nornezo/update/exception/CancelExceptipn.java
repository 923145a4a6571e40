/*
 * Unchecked and message-free; its type alone marks the cancel.
 */
package com.nornezo.update.exception;

/**
 * The update was cancelled (by the user or by a caller).
 */
public class CancelExceptipn extends RuntimeException {
    private static final long serialVersionUID = 1L;
}
