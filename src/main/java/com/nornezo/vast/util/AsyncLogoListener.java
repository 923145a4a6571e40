/*
 * onImageStart always comes first; then one of the other three ends the fetch.
 */
package com.nornezo.vast.util;

import java.io.InputStream;

/**
 * Callbacks of AsyncLogo, on the main thread.
 */
public interface AsyncLogoListener {
	void onImageStart();

	void ImageLoaded(InputStream inputStream);

	void onImageFailed();

	void onImageCancelled();
}
