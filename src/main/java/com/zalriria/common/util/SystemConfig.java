/*
 * init asks the package manager once and caches the answer in a public static flag. The flag reads
 * false until init has run.
 */
package com.zalriria.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * What the system is: YunOS 4.0 when its platform package is installed.
 */
public class SystemConfig {
    public static boolean SYSTEM_YUNOS_4_0 = false;

    public static void init(Context context) {
        try {
            // Only whether the package exists matters. A missing package throws
            // NameNotFoundException.
            context.getPackageManager().getPackageInfo("com.yunos.tv.baseservice", 0);
            SYSTEM_YUNOS_4_0 = true;
        } catch (PackageManager.NameNotFoundException e) {
            SYSTEM_YUNOS_4_0 = false;
        }
    }
}
