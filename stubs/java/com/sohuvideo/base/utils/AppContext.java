// Stand-in for the partner video SDK's application context holder (no registry serves that SDK): the context
// SohuVideoPlayer.init was given.
package com.sohuvideo.base.utils;

import android.content.Context;

import com.sohuvideo.sdk.SohuVideoPlayer;

public class AppContext {

    public static Context getContext() {
        return SohuVideoPlayer.getAppContext();
    }
}
