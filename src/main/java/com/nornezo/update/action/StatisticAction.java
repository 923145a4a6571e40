/*
 * Hooks called around each download attempt; downloadEnd gets 0 on success or the downloader's
 * error code.
 */
package com.nornezo.update.action;

import app.update.model.UpdateConfig;
import app.update.model.UpdateInfo;

public interface StatisticAction {

    void downloadStart(UpdateInfo appinfo, UpdateConfig updateConfig);

    void downloadEnd(UpdateInfo appinfo, UpdateConfig updateConfig, int errCode);

}
