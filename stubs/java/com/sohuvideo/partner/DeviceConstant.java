// Stand-in for a partner video SDK's device constants (no registry serves that SDK): the older home starts it;
// the device id it makes is kept here and goes nowhere.
package com.sohuvideo.partner;

import android.content.Context;
import android.provider.Settings;

public class DeviceConstant {

    private static final DeviceConstant INSTANCE = new DeviceConstant();

    private String gid;

    public static DeviceConstant getInstance() {
        return INSTANCE;
    }

    public void generateGID(Context context) {
        gid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
