package com.nornezo.tv.page.home.model;

<<<<<<< HEAD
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

=======
/**
 * The live channel a home player tile plays (the "data.body" of its answer): the channel's name,
 * play address and id, the address of the channel list it belongs to, and the ids statistics report.
 */
public class HomePlayerModel {
    private String name;
    private String playUrl;
    private String channelId;
    private String channelUrl;
    private String tvChannelId;
    private String tvContentId;

>>>>>>> main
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

<<<<<<< HEAD
=======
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

>>>>>>> main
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
