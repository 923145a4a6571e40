/*
 * Contract for a custom control bar that is added to the player container and then given the
 * active media control and its view model.
 */
package com.nornezo.tv.manage.player;

import android.widget.FrameLayout;

import com.media.IMediaControl;

public interface IMediaControlView {
    void setupMediaControl(IMediaControl control, VideoViewModel videoViewModel);

    void attachView(FrameLayout playerView);
}
