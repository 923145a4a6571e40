/*
 * Implements UpdateListener and uses silentMode to decide whether the user is asked before the
 * download or after it. When the user must be asked, it stores the ConfirmAction in the static
 * pendingConfirm and launches UpdateActivity, whose buttons later call process or cancel on it.
 * State 5 and any failure drop the stored action.
 */
package com.nornezo.update.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.update.model.UpdateConfig;

import com.nornezo.update.UpdateLog;
import com.nornezo.update.action.ConfirmAction;
import com.nornezo.update.callback.UpdateListener;

/**
 * 通过弹出UpdateActivity让用户确认升级的回调实现
 */
public class UpdatePromptListener implements UpdateListener {
    Context context;
    /**
     * true-静默下载，下载完成后再弹框确认；
     * false-下载前弹框确认；
     */
    boolean silentMode;
    /**
     * Static so that UpdateActivity can reach it. It holds at most one action, and each new
     * listener resets it to null.
     */
    public static ConfirmAction<UpdateConfig> pendingConfirm;
    public UpdatePromptListener(Context context) {
        this(context, true);
    }

    public UpdatePromptListener(Context context, boolean silentMode) {
        this.context = context.getApplicationContext();
        this.silentMode = silentMode;
        pendingConfirm = null;
    }

    @Override
    public void onStateChange(int newStatus) {
        // 状态5时丢弃待确认的操作
        if (newStatus == 5) {
            pendingConfirm = null;
        }
    }

    @Override
    public void onFailed(int errCode, String errMsg) {
        pendingConfirm = null;
        UpdateLog.logError("升级失败，code="+errCode+";msg="+errMsg);
        if (showFailToast) {//已经弹出过升级界面，提示用户失败，稍后重试
            Toast.makeText(context, "升级失败，错误码" + errCode + "," + "错误消息：" + errMsg + ";请稍后重试！", Toast.LENGTH_LONG).show();
        }
    }
    int needUpdate;
    @Override
    public void onConfirmUpdate(UpdateConfig uc, ConfirmAction<UpdateConfig> ca) {
        needUpdate = uc.versionCode;
        if (uc.versionCode == 0){//不需要升级
            UpdateLog.logInfo("不需要升级，直接返回");
            ca.cancel();
            return;
        }
        if (silentMode){
            ca.process(uc);//直接开始下载
        }else {
            pendingConfirm = ca;//等待用户在界面上确认
            startUpdateActivity(uc);
        }
    }

    @Override
    public void onDownloadFinish(UpdateConfig uc, String md5, ConfirmAction<UpdateConfig> ca) {
        if (silentMode){
            pendingConfirm = ca;
            startUpdateActivity(uc);
        }else {
            ca.process(uc);
        }
    }
    boolean showFailToast;
    private void startUpdateActivity(UpdateConfig uc){
        Intent it = new Intent(context, UpdateActivity.class);
        // The stored context is the application context, not an activity, so starting an activity
        // from it needs FLAG_ACTIVITY_NEW_TASK.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("desc", uc.updateNote);
        it.putExtra("code", uc.versionCode);
        context.startActivity(it);
        // From here on, onFailed shows a toast as well as logging the error.
        showFailToast = true;
    }

    @Override
    public void onDownloadProgress(long downloaded, long size) {
    }
}
