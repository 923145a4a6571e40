/*
 * Generic over the step's result; failures carry a numeric code and a message.
 */
package com.nornezo.update.callback;

/**
 * Result of one step of an update (query, install).
 */
public interface Callback<T> {
    void onSuccess(T data);

    void onFailed(int errCode, String errMsg);
}
