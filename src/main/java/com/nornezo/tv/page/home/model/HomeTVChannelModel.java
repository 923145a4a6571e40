package com.nornezo.tv.page.home.model;

import com.nornezo.tv.page.player.model.ChannelMode;

import java.util.List;

/**
 * One column (class) of live channels: its name, its channel type, whether it is the selected or
 * the playing column, and its channels.
 */
public class HomeTVChannelModel {
    /** Channel type of a carousel column; other columns are live (1). */
    public static final int TYPE_CAROUSEL = 0;
    public static final int TYPE_LIVE = 1;

    private String name;
    private String channeltype;
    private int selected;
    private boolean playing;
    private List<ChannelMode> channelList;

    public static boolean isCarouselPlaying(int channelType) {
        return channelType == TYPE_CAROUSEL;
    }

    public static boolean isLivePlaying(int channelType) {
        return channelType == TYPE_LIVE;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChanneltype() {
        return channeltype;
    }

    public void setChanneltype(String channeltype) {
        this.channeltype = channeltype;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public List<ChannelMode> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<ChannelMode> channelList) {
        this.channelList = channelList;
    }
}
