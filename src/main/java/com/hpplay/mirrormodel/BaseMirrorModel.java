/*
 * Abstract base for connection models, holding the context and a tag built from the subclass name;
 * subclasses decide new-device status and connect codes.
 */
package com.hpplay.mirrormodel;

import android.content.Context;

public abstract class BaseMirrorModel {
    protected String TAG = getClass().getSimpleName();
    protected Context mConetxt;

    public BaseMirrorModel(Context context) {
        mConetxt = context;
    }

    public abstract boolean newDevice(String name, String deviceIp);

    public abstract int connect(String name, String deviceIp, String uid);
}
