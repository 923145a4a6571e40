/*
 * Extends the shared player with a live controller. play casts getMediaController to
 * LiveMediaController, which holds because createMediaController builds one, then passes the index
 * to both the controller and the play parameters. The view can also switch itself to full screen
 * when attached.
 */
package com.nornezo.cs.widget.videoview;

import android.content.Context;

import com.nornezo.cs.widget.mediacontrol.LiveMediaController;
import com.nornezo.cs.widget.mediacontrol.MediaController;

/**
 * The player of a live channel (the home's live tile, the live screen): the channel's data address is played as
 * a program's, from its start; a live channel keeps no play history. handleFullScreen(true): full screen as soon
 * as it is shown.
 */
public class WasuLivePlayerView extends WasuPlayerView {

    private boolean handleFullScreen;

    public WasuLivePlayerView(Context context) {
        super(context);
    }

    @Override
    protected MediaController createMediaController() {
        return new LiveMediaController(getContext(), this);
    }

    /** Plays the channel of the data address (index: the channel of its list). */
    public void play(String jsonUrl, int index) {
        ((LiveMediaController) getMediaController()).setChannelId(index);
        PlayerParams params = new PlayerParams();
        params.setAssetUrl(jsonUrl);
        params.setPlayIndex(index);
        play(params);
    }

    public void handleFullScreen(boolean handle) {
        // Must be set before attaching, because it is only read in onAttachedToWindow.
        handleFullScreen = handle;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Checked on every attach and skipped when already full screen. The switch is posted so
        // that it runs after attaching has finished.
        if (handleFullScreen && !isFullScreen()) {
            post(new Runnable() {
                @Override
                public void run() {
                    setFullScreen(true);
                }
            });
        }
    }

    @Override
    public void saveHistory(int playTime, int totalTime) {
    }
}
