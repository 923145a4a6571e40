/*
 * Generic over the finished download's result; failures carry a code and a message, and progress
 * reports bytes so far against the total.
 */
package com.nornezo.update.callback;

/**
 * Progress and result of the APK download.
 */
public interface DownloadListener<T> {
    void onFinish(T data);

    void onFailed(int errCode, String errMsg);

    /** false stops the download. */
    boolean onProgress(long soFar, long totalBytes);

    /** The download is tried again after delayMilli. */
    void notifyRetry(int delayMilli);
}
