/*
 * Overrides the application-created and activity created and destroyed hooks, and each one only
 * delegates to the OEMInject superclass.
 */
package com.nornezo.oem;

import android.app.Activity;
import android.content.Context;

import com.nornezo.tv.oem.OEMInject;

public class OEMInjectImpl extends OEMInject{
    @Override
    public void onApplicationCreated(Context context) {
        super.onApplicationCreated(context);
    }

    @Override
    public void onActivityCreated(Activity activity) {
        super.onActivityCreated(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
    }
}
