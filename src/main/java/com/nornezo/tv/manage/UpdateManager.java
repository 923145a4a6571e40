/*
 * Wraps the update library's own UpdateManager so that only one app update check runs at a time.
 * checkUpdate returns early while a run is active. startUpdate sets the updating flag and queues a
 * request carrying the platform, the tvid account value and the version name. The prompt listener
 * clears the flag when the run ends.
 */
package com.nornezo.tv.manage;

import android.app.Activity;
import android.content.Context;

import app.config.AppConfig;
import app.update.model.UpdateConfig;
import app.update.model.UpdateInfo;
import sta.util.VersionUtils;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.update.action.ActionConfig;
import com.nornezo.update.action.CheckUpdateAction;
import com.nornezo.update.action.ConfirmAction;
import com.nornezo.update.ui.UpdatePromptListener;

public class UpdateManager extends ContextHolder {
    private static String TAG = "UpdateModule";
    private static UpdateManager instance;
    private boolean updating = false;
    private Activity activity;

    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Fully qualified because this class shares the simple name UpdateManager with the library
        // class.
        com.nornezo.update.UpdateManager.getInstance().setContext(context);
    }

    public void checkUpdate(Activity activity) {
        if (updating) {
            return;
        }
        startUpdate();
        this.activity = activity;
    }

    private void startUpdate() {
        UpdateInfo.Builder updateInfo = new UpdateInfo.Builder(getContext())
                .setPlatform(AppConfig.PLATFORM)
                .setAccountId(AuthSDK.getInstance().getValue("tvid"))
                .setClientVersion(VersionUtils.getVersionName(getContext()));
        // Uses AppConfig.updateCheckUrl when it is set, and the no-argument CheckUpdateAction
        // otherwise.
        ActionConfig.Builder actionConfig = new ActionConfig.Builder(getContext())
                .setQuerier(AppConfig.updateCheckUrl != null ? new CheckUpdateAction(AppConfig.updateCheckUrl)
                        : new CheckUpdateAction());

        updating = true;
        com.nornezo.update.UpdateManager.getInstance().enqueueUpdate(updateInfo, actionConfig, new UpdatePromptListener(getContext()) {
            @Override
            public void onStateChange(int state) {
                super.onStateChange(state);
                // States -2, -1, 0 and 5, or a finished download, clear updating so the next
                // checkUpdate can start; any other state leaves it set.
                if (state == -2 || state == 0
                        || state == -1 || state == 5) {
                    updating = false;
                }
            }

            @Override
            public void onDownloadFinish(UpdateConfig config, String path, ConfirmAction<UpdateConfig> confirmAction) {
                super.onDownloadFinish(config, path, confirmAction);
                updating = false;
            }

        });
    }
}
