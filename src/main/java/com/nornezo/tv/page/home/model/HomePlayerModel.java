package com.nornezo.tv.page.home.model;

import java.io.Serializable;

/**
 * The home player's programme (data.body of its link): the live channel it plays, the channel list
 * to offer, and the address to play.
 */
public class HomePlayerModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private long channelId;
    private String channelUrl;
    private String name;
    private String playUrl;
    private String tvChannelId;
    private String tvContentId;

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public String getChannelUrl() {
        return channelUrl;
    }

    public void setChannelUrl(String channelUrl) {
        this.channelUrl = channelUrl;
    }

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
