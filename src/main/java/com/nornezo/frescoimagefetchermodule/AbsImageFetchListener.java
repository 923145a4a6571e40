/*
 * Called once per finished fetch, on the UI thread, with the URL that was requested. Failed
 * fetches never reach it.
 */
package com.nornezo.frescoimagefetchermodule;

import com.facebook.datasource.DataSource;

/**
 * Told when an image that {@link FrescoImageFetcherModule#loadImage} fetched is decoded; the data source holds the
 * image reference, which the listener closes when done with it.
 */
public abstract class AbsImageFetchListener {

    public abstract void onFetchCompleted(String url, DataSource dataSource);
}
