/*
 * Queries a primary server and falls back to a second one when the primary fails or answers with
 * versionCode 0. The caller's callback receives one result from whichever server settled it.
 */
package com.nornezo.update.action;

import app.update.model.UpdateConfig;
import app.update.model.UpdateInfo;
import com.nornezo.update.callback.Callback;

import java.io.IOException;

public class FallbackQueryAction implements QueryAction {

    private RetryQueryAction primary;
    private RetryQueryAction fallback;

    public FallbackQueryAction(RetryQueryAction primary, RetryQueryAction fallback) {
        this.primary = primary;
        this.fallback = fallback;
        if (primary == null || fallback == null) {
            throw new IllegalArgumentException("非法的参数，参数为空");
        }
    }

    public FallbackQueryAction() {
        // Each default server query makes at most two attempts.
        primary = new CheckUpdateAction(2);
        fallback = new LegacyQueryAction(2);
    }

    @Override
    public void doQuery(final UpdateInfo appinfo, final Callback<UpdateConfig> callback) throws IOException {
        primary.doQuery(appinfo, new Callback<UpdateConfig>() {
            @Override
            public void onSuccess(UpdateConfig data) {
                handleResult(data);
            }

            public void handleResult(UpdateConfig data) {
                // 主服务器结果为 0 时，再查询备用服务器
                if (data.versionCode == 0) {
                    try {
                        fallback.doQuery(appinfo, callback);
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onSuccess(data);
                    }
                } else {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                try {
                    // After a primary failure only the fallback's outcome counts; if it throws
                    // IOException, the callback gets -3.
                    fallback.doQuery(appinfo, callback);
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onFailed(-3, "无法连接slave服务器");
                }
            }
        });
    }

}
