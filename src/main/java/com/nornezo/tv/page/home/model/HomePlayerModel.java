/*
 * Plain getter and setter holder for one channel's play data. All six fields are strings taken as
 * they come in the answer, and each is null when the answer omits it, so a caller must check
 * playUrl before starting playback.
 */
package com.nornezo.tv.page.home.model;

/**
 * The live channel a home player tile plays (the "data.body" of its answer): the channel's name,
 * play address and id, the address of the channel list it belongs to, and the ids statistics report.
 */
public class HomePlayerModel {
    private String name;
    private String playUrl;
    /**
     * channelId and tvChannelId are separate fields with nothing here linking them, so each must
     * be filled from its own key.
     */
    private String channelId;
    private String channelUrl;
    private String tvChannelId;
    /**
     * Together with tvChannelId, this is the only content identifier kept here.
     */
    private String tvContentId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelUrl() {
        return channelUrl;
    }

    public void setChannelUrl(String channelUrl) {
        this.channelUrl = channelUrl;
    }

    public String getTvChannelId() {
        return tvChannelId;
    }

    public void setTvChannelId(String tvChannelId) {
        this.tvChannelId = tvChannelId;
    }

    public String getTvContentId() {
        return tvContentId;
    }

    public void setTvContentId(String tvContentId) {
        this.tvContentId = tvContentId;
    }
}
