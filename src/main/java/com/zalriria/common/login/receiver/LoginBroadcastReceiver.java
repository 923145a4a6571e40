/*
 * Reacts to login-state broadcasts from other apps. Action 1 marks through SsotokenManager that a
 * newer login exists. Action 0 logs this app out if it is currently logged in.
 */
package com.zalriria.common.login.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalriria.common.login.SsotokenManager;
import com.zalriria.common.util.DeviceUtil;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.UserManager;

/**
 * 登录态同步广播
 **/

public class LoginBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int action = intent.getIntExtra("action", -1);
        String packageName = intent.getStringExtra("packageName");
        // Broadcasts that carry this app's own package name are ignored, and a null packageName is
        // treated as coming from another app.
        if(!DeviceUtil.getPackageName().equals(packageName)) {
            if(action == 1) {
                TvBuyLog.e("LoginBroadcastReceiver", packageName + " login");
                SsotokenManager.getInstance().setHasLatestLogin(true);
            } else if(action == 0) {
                if(UserManager.isLogin()) {
                    TvBuyLog.e("LoginBroadcastReceiver", packageName + " logout");
                    UserManager.logout(null, context, false);
                }
            }
        }
    }
}
