/*
 * Receives an update check's callbacks for the about page and shows the result. A response with
 * version code 0, or no confirm action, ends in a toast. Otherwise the confirm action is parked in
 * the static ActivityMain.mDecide and the update dialog activity is started, carrying the response
 * as JSON plus its version code and note.
 */
package com.nornezo.cs.widget.wheelview;

import android.content.Intent;
import android.widget.Toast;

import basic.app.TvApp;
import basic.update.ActivityNewUpdateDialog;

import app.update.model.UpdateConfig;

import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.update.action.ConfirmAction;
import com.nornezo.update.callback.UpdateListener;

/**
 * The about page's answer to its update check: a newer version opens the update prompt as the home does (its
 * decision through ActivityMain.mDecide); none, or a failure, says so.
 */
public class AboutUsUpdateView implements UpdateListener {

    @Override
    public void onStateChange(int newState) {
    }

    @Override
    public void onFailed(int errCode, String errMsg) {
        Toast.makeText(TvApp.getContext(), errMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConfirmUpdate(UpdateConfig updateResponse, ConfirmAction<UpdateConfig> confirmAction) {
        // Version code 0 marks "no newer build" here. Either case returns before mDecide is
        // touched, so an earlier decision stays as it was.
        if (updateResponse.versionCode == 0 || confirmAction == null) {
            Toast.makeText(TvApp.getContext(), "已是最新版本", Toast.LENGTH_SHORT).show();
            return;
        }
        ActivityMain.mDecide = confirmAction;
        Intent intent = new Intent(TvApp.getContext(), ActivityNewUpdateDialog.class);
        // Needed because the activity is started from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("updateResponse", JsonUtil.toJson(updateResponse));
        intent.putExtra("mNeedUpdate", updateResponse.versionCode);
        intent.putExtra("mUpdateDesc", updateResponse.updateNote);
        TvApp.getContext().startActivity(intent);
    }

    @Override
    public void onDownloadProgress(long size, long total) {
    }

    @Override
    public void onDownloadFinish(UpdateConfig uc, String md5, ConfirmAction<UpdateConfig> ca) {
        // Hands the downloaded config straight back to the confirm action's process.
        ca.process(uc);
    }
}
