/*
 * Pairs a column holder with two static predicates that turn a raw channel type into a play mode.
 * Callers pass channeltype to isLivePlaying or isCarouselPlaying, and any value other than 1 or 2,
 * such as 3, makes both return false.
 */
package com.nornezo.tv.page.home.model;

import com.nornezo.tv.page.player.model.ChannelMode;

import java.io.Serializable;
import java.util.List;

/**
 * One column (classification) of the live channel list: {"name", "channeltype", "selected", "channelList"}.
 * The channel type tells how its channels play: live (1), carousel (2); the player asks 3 when no column
 * resolves.
 */
public class HomeTVChannelModel implements Serializable {

    public static final int TYPE_LIVE = 1;
    public static final int TYPE_CAROUSEL = 2;

    private String name;
    /**
     * A plain int, so an absent key leaves it at 0, which neither predicate accepts.
     */
    private int channeltype;
    private int selected;
    /**
     * isPlaying is not among the answer keys listed above; it is local state, set only through
     * setPlaying, and it starts false.
     */
    private boolean isPlaying;
    private List<ChannelMode> channelList;

    public static boolean isLivePlaying(int channelType) {
        return channelType == TYPE_LIVE;
    }

    public static boolean isCarouselPlaying(int channelType) {
        return channelType == TYPE_CAROUSEL;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getChanneltype() {
        return channeltype;
    }

    public void setChanneltype(int channeltype) {
        this.channeltype = channeltype;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public List<ChannelMode> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<ChannelMode> channelList) {
        this.channelList = channelList;
    }
}
