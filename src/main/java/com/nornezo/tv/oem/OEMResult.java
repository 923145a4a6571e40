/*
 * Callback for OEM queries: a typed result, or a failure code and message.
 */
package com.nornezo.tv.oem;

/**
 * @desc 结果回调接口
 */

public interface OEMResult<T> {
    void onSuccess(T result);
    void onFailed(int code, String message);
}
