/*
 * A bean with getters and setters only; any value never set keeps its default of null or 0. The
 * channel list is not held here, since jsonUrl only gives its address.
 */
package com.nornezo.tv.page.player.model;

/**
 * One carousel column of the channel response ({"data":{"data":[...]}}): its name, channel type and the
 * address of its channel list.
 */
public class CarouselColumnsModel {

    private String name;
    private int channelType;
    private String jsonUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public String getJsonUrl() {
        return jsonUrl;
    }

    public void setJsonUrl(String jsonUrl) {
        this.jsonUrl = jsonUrl;
    }
}
