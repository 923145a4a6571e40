/*
 * Contract for fetching the update file; implementations report progress, retry requests, the
 * saved path or failure through the listener.
 */
package com.nornezo.update.action;

import app.update.model.UpdateConfig;
import app.update.model.UpdateInfo;
import com.nornezo.update.callback.DownloadListener;

public interface DownloadAction {

    void doDownload(UpdateInfo appInfo, UpdateConfig updateConfig,
                    DownloadListener<String> callback);

}
