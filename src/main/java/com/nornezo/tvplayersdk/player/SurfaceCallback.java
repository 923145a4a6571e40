/*
 * Ties playback to the display surface: on creation the holder is stored before openVideo runs, so
 * openVideo sees it; on destruction the holder is cleared before suspend is called. Size and
 * format changes are ignored.
 */
package com.nornezo.tvplayersdk.player;

import android.view.SurfaceHolder;

/** Opens the video once the surface exists; keeps the resume point when it goes away. */
class SurfaceCallback implements SurfaceHolder.Callback {

    private final VideoView view;

    SurfaceCallback(VideoView view) {
        this.view = view;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        view.surfaceHolder = holder;
        view.openVideo();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        view.surfaceHolder = null;
        view.suspend();
    }
}
