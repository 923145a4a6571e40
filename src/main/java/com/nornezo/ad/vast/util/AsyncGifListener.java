/*
 * gifLoaded receives the downloaded file's raw bytes, not a decoded image.
 */
package com.nornezo.ad.vast.util;

/**
 * Callbacks of a gif download.
 */
public interface AsyncGifListener {
	void gifLoadStart();

	void gifLoaded(byte[] bytes);

	void gifLoadFailed();

	void gifLoadCancelled();
}
