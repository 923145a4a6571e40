/*
 * Serializable bean for one TV channel. It holds play, playback and content URLs, names, ids, type
 * and source type, pictures, the programme on air and its time, a position and playing and
 * carousel flags. Instances sort by numeric position through compareTo, and nothing is validated,
 * so any getter may return null until set.
 */
package com.nornezo.tv.page.player.model;

import java.io.Serializable;

public class ChannelMode implements Serializable, Comparable<ChannelMode> {
    //播放地址
    private String playUrl;
    private String channelUrl;
    //回看播放地址
    private String playbackurl;
    private String name;
    private String contenturl;
    //频道名称
    private String channelName;
    //是否正在播放
    private boolean isPlaying = false;
    //图片地址
    private String picUrl;
    //频道ID
    private String channelId;
    //频道类型
    private String channelType;
    //频道来源类型
    private String channelSourceType;
    //频道当前正在播放的节目名称
    private String currentProgramName;
    //频道位置
    private String pos;
    //频道图片地址
    private String channelPic;
    //频道简称
    private String shortName;
    private String tvChannelId;
    private String tvContentId;
    //是否是轮播节目
    private boolean isCarousel;
    //格式化频道pos值
    private String formatPos;
    //频道当前播放节目时间
    private String currentProgramTime;
    //频道标记
    private String channelTag;

    /**
     * makeAppointment copies this id together with type, source type, name, short name and pos
     * into a stored booking.
     */
    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getPlaybackurl() {
        return playbackurl;
    }

    public void setPlaybackurl(String playbackurl) {
        this.playbackurl = playbackurl;
    }

    public String getContenturl() {
        return contenturl;
    }

    public void setContenturl(String contenturl) {
        this.contenturl = contenturl;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getChannelSourceType() {
        return channelSourceType;
    }

    public void setChannelSourceType(String channelSourceType) {
        this.channelSourceType = channelSourceType;
    }

    public String getCurrentProgramName() {
        return currentProgramName;
    }

    public void setCurrentProgramName(String currentProgramName) {
        this.currentProgramName = currentProgramName;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    /**
     * formatPos is kept apart from pos and is set only from outside; ordering ignores it.
     */
    public String getFormatPos() {
        return formatPos;
    }

    public void setFormatPos(String formatPos) {
        this.formatPos = formatPos;
    }

    public String getCurrentProgramTime() {
        return currentProgramTime;
    }

    public void setCurrentProgramTime(String currentProgramTime) {
        this.currentProgramTime = currentProgramTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChannelUrl() {
        return channelUrl;
    }

    public void setChannelUrl(String channelUrl) {
        this.channelUrl = channelUrl;
    }

    public String getTvContentId() {
        return tvContentId;
    }

    public void setTvContentId(String tvContentId) {
        this.tvContentId = tvContentId;
    }

    public String getTvChannelId() {
        return tvChannelId;
    }

    public void setTvChannelId(String tvChannelId) {
        this.tvChannelId = tvChannelId;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getChannelPic() {
        return channelPic;
    }

    public void setChannelPic(String channelPic) {
        this.channelPic = channelPic;
    }

    public boolean isCarousel() {
        return isCarousel;
    }

    public void setCarousel(boolean carousel) {
        isCarousel = carousel;
    }

    public String getChannelTag() {
        return channelTag;
    }

    public void setChannelTag(String channelTag) {
        this.channelTag = channelTag;
    }

    /**
     * Both positions are parsed before subtracting. Any parse failure makes the pair compare as
     * equal, so such channels have no fixed place in a sort.
     */
    @Override
    public int compareTo(ChannelMode o) {
        int pos1 = 0;
        int pos2 = 0;
        // Integer.parseInt throws NumberFormatException for null, empty, non-numeric or
        // out-of-range text; the catch prints the trace and returns 0.
        try {
            pos1 = Integer.parseInt(pos);
            pos2 = Integer.parseInt(o.pos);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        // For example, pos "3" against "12" gives -9, so channel 3 sorts before 12, unlike plain
        // string order.
        return (pos1 - pos2);
    }
}
