/*
 * A typed callback: onSuccess with the value, or onFailed with a code and a message.
 */
package com.nornezo.authsdk;

/**
 * Typed result of a UPM call.
 */
public interface UpmResult<T> {
    void onSuccess(T result);

    void onFailed(int code, String message);
}
