/*
 * Relaunches this app when a package broadcast names the app itself, but only on devices whose
 * model passes the check below. The package name is read from the intent data and compared with
 * this context's own package.
 */
package com.nornezo.tv.oem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.nornezo.tv.util.LogUtils;

/**
 * @desc 安装应用广播接收器
 */

public class PackageInstallReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        // For data such as "package:com.example" the scheme-specific part is "com.example".
        String packageName = intent.getData().getSchemeSpecificPart();
        String myPackageName = context.getPackageName();
        LogUtils.logInfo("package added:" + packageName);
        if (myPackageName.equals(packageName) && !isAutoLaunchModel()) {
            // 本应用安装完成后重新启动
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage(myPackageName));
        }

    }

    /**
     * An empty model returns true, so no relaunch; false, which allows the relaunch, only when the
     * model contains one of the six listed strings.
     */
    private boolean isAutoLaunchModel() {
        String model = Build.MODEL;
        if (TextUtils.isEmpty(model)) {
            return true;
        }
        return !(model.contains("MGV2000")
                || model.contains("B860AV2")
                || model.contains("CM201")
                || model.contains("MG100")
                || model.contains("IPBS8400")
                || model.contains("CM101"));
    }
}
