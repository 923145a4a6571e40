package com.nornezo.update.callback;

import app.update.model.UpdateConfig;

import com.nornezo.update.action.ConfirmAction;

/**
 * 结合应用界面展示，提供更新确认、下载完成、升级异常的处理回调
 */
public interface UpdateListener {
    /**
     * 升级状态变化时调用
     */
    void onStateChange(int newState);

    /**
     * 升级失败时调用
     * @param errCode 异常错误码
     * @param errMsg 异常描述
     */
    void onFailed(int errCode, String errMsg);

    /**
     * 当有更新时通知，并且交互操作来决定是否下载，处理完成后需要调用 ca.process()/ca.cancel() 方法
     * @param uc 升级配置
     * @param ca 用户交互确认回调
     */
    void onConfirmUpdate(UpdateConfig uc, ConfirmAction<UpdateConfig> ca);

    /**
     * 下载过程中进度提示
     * @param size 当前已经下载数据量
     * @param total 总数据量
     */
    void onDownloadProgress(long size, long total);

    /**
     * 下载完成时调用，处理完成后需要调用 ca.process()/ca.cancel() 方法
     * @param uc 升级配置
     * @param ca 用户交互确认回调
     */
    void onDownloadFinish(UpdateConfig uc, String md5, ConfirmAction<UpdateConfig> ca);
}
