/*
 * A plain Handler bound to the main looper, adding no message handling of its own.
 */
package com.nornezo.tvplayersdk.player;

import android.os.Handler;
import android.os.Looper;

/** The UI thread's handler of a {@link VideoView}; releasing the player drops what is pending on it. */
class UiHandler extends Handler {

    UiHandler(VideoView view) {
        super(Looper.getMainLooper());
    }
}
