/*
 * A model in which no device counts as new and every connect returns -1, with no prompts and no
 * stored state.
 */
package com.hpplay.mirrormodel;

import android.content.Context;

public class DefaultModel extends BaseMirrorModel {


    public DefaultModel(Context context) {
        super(context);
    }

    @Override
    public boolean newDevice(String name, String deviceIp) {
        return false;
    }

    @Override
    public int connect(String name, String deviceIp, String uid) {
        return -1;
    }
}
