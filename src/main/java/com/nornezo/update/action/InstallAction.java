/*
 * Contract for installing the downloaded file and reporting the outcome through the callback.
 */
package com.nornezo.update.action;

import app.update.model.UpdateInfo;
import com.nornezo.update.callback.Callback;

public interface InstallAction {

    void doInstall(UpdateInfo appInfo, String apkPath, Callback<String> callback);

}
