/*
 * Lets an implementer read and change two indexes: the current channel list, and the playing
 * channel's position within it.
 */
package com.nornezo.tv.page.player.model;

public interface IChannelIndexHolder {

    /**
     * 获取当前频道列表的集合位置
     */
    int getCurrentClassificationIndex();

    /**
     * 获取当前正播放频道所处的集合中的位置
     */
    int getCurrentChannelIndex();

    /**
     * 更改当前频道列表的集合位置
     */
    void setCurrentClassificationIndex(int currentClassificationIndex);

    /**
     * 更改当前正播放频道所处的集合中的位置
     */
    void setCurrentChannelIndex(int currentChannelIndex);
}
