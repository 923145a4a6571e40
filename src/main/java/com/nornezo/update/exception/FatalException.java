/*
 * Unchecked, so it can leave an update step without being declared.
 */
package com.nornezo.update.exception;

/**
 * The update failed and is not tried again.
 */
public class FatalException extends RuntimeException {
    private static final long serialVersionUID = 1L;
}
