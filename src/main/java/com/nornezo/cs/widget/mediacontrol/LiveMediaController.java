/*
 * A controller for live playback. It keeps the id of the channel that callers set, and hands out a
 * LiveInfo object once the program data is known.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;

import com.nornezo.cs.widget.videoview.WasuLivePlayerView;

/**
 * The controls of a live player: the channel playing (its index in the channel list) and the live information that
 * names it (the title of the channel's program data).
 */
public class LiveMediaController extends MediaController {

    /** Names a channel by its id. */
    public interface LiveInfo {
        String getChannelName(int channelId);
    }

    /**
     * Ignores its channelId argument: the name is always the title of the current asset, or ""
     * when there is none.
     */
    private final LiveInfo liveInfo = new LiveInfo() {
        @Override
        public String getChannelName(int channelId) {
            return getAssetInfo() == null ? "" : getAssetInfo().getTitle();
        }
    };
    /**
     * Only stored and returned here; callers set and read it.
     */
    private int channelId;

    public LiveMediaController(Context context, WasuLivePlayerView player) {
        super(context, player);
    }

    /** None before the channel's data has come. */
    public LiveInfo getLiveInfo() {
        return getAssetInfo() == null ? null : liveInfo;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }
}
