// Stand-in for a partner video SDK's player (no registry serves that SDK): the older home initialises it; it
// keeps the context and plays nothing.
package com.sohuvideo.sdk;

import android.content.Context;

public class SohuVideoPlayer {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
