/*
 * ImagePlayer implements this to start its timer on completion and to report failures.
 */
package com.nornezo.ad.vast.util;

/**
 * Callbacks of AsyncImageLoader.
 */
public interface AsyncImageListener {
	void onImageStart();

	void onImageComplete();

	void onImageFailed();

	void onImageCancelled();
}
