/*
 * Two outcomes: ImageLoaded receives the picture as a readable stream, and onImageFailed reports
 * that none came.
 */
package com.nornezo.vast;

import java.io.InputStream;

/**
 * What VASTLogPlayer reports to the boot ad view: the picture's data, or that it could not be had.
 */
public interface VASTLogListener {
	void ImageLoaded(InputStream input);

	void onImageFailed();
}
