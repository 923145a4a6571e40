/*
 * The callbacks one image load reports: a start, then complete, failed or cancelled.
 */
package com.nornezo.module.image;

/**
 * Progress of one image fetched into a view.
 */
public interface ImageFetchListener {
    void onImageStart();

    void onImageComplete();

    void onImageFailed();

    void onImageCancelled();
}
