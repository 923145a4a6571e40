/*
 * Fluent holder of the state of one playback. Setters store a value and return this for chaining,
 * getters turn null into an empty string, and getPlayinfoMaps flattens the fields into a string
 * map for reporting.
 */
package com.nornezo.statistics.comm;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放状态信息
 */

public class PlayInfo {
    /**
     * The fields are package-private, so code in the same package can read them directly and see
     * null where the getters would give an empty string.
     */
    String vip;
    String type;
    String cpid;
    String mItemId;
    String mItemName;
    String mVideoId;
    String mVideoName;
    String mVideoPpv;
    String assetType;
    String index;
    String price;
    String markprice;
    String channel;
    String enter;
    String videoBit;
    String duration;

    /**
     * Builds a new HashMap on each call, keyed by the field names as written, such as "mItemId",
     * with fifteen entries. Every value goes through its getter, so none is null, and a fresh
     * PlayInfo maps each key to an empty string. Changing the returned map does not change this
     * object. videoBit is the only field left out.
     */
    public Map<String, String> getPlayinfoMaps() {
        Map<String, String> playInfo = new HashMap<>();
        playInfo.put("vip", getVip());
        playInfo.put("type", getType());
        playInfo.put("cpid", getCpid());
        playInfo.put("mItemId", getmItemId());
        playInfo.put("mItemName", getmItemName());
        playInfo.put("mVideoId", getmVideoId());
        playInfo.put("mVideoName", getmVideoName());
        playInfo.put("mVideoPpv", getmVideoPpv());
        playInfo.put("assetType", getAssetType());
        playInfo.put("index", getIndex());
        playInfo.put("price", getPrice());
        playInfo.put("markprice", getMarkprice());
        playInfo.put("channel", getChannel());
        playInfo.put("enter", getEnter());
        playInfo.put("duration", getDuration());

        return playInfo;
    }

    public PlayInfo setDuration(String duration){
        this.duration = duration;
        return this;
    }

    public PlayInfo setVip(String vip) {
        this.vip = vip;
        return this;
    }

    public PlayInfo setType(String type) {
        this.type = type;
        return this;
    }

    public PlayInfo setCpid(String cpid) {
        this.cpid = cpid;
        return this;
    }

    public PlayInfo setmItemId(String mItemId) {
        this.mItemId = mItemId;
        return this;
    }

    public PlayInfo setmItemName(String mItemName) {
        this.mItemName = mItemName;
        return this;
    }

    public PlayInfo setmVideoId(String mVideoId) {
        this.mVideoId = mVideoId;
        return this;
    }

    public PlayInfo setmVideoName(String mVideoName) {
        this.mVideoName = mVideoName;
        return this;
    }

    public PlayInfo setmVideoPpv(String mVideoPpv) {
        this.mVideoPpv = mVideoPpv;
        return this;
    }

    public PlayInfo setAssetType(String assetType) {
        this.assetType = assetType;
        return this;
    }

    public PlayInfo setIndex(String index) {
        this.index = index;
        return this;
    }

    /**
     * Price and markprice are kept exactly as the strings given; nothing here parses or formats
     * them as numbers.
     */
    public PlayInfo setPrice(String price) {
        this.price = price;
        return this;
    }

    public PlayInfo setMarkprice(String markprice) {
        this.markprice = markprice;
        return this;
    }

    public PlayInfo setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public PlayInfo setEnter(String enter) {
        this.enter = enter;
        return this;
    }

    /**
     * videoBit can be read through getVideoBit, but getPlayinfoMaps does not include it, so it
     * reaches a report only if a caller reads it separately.
     */
    public PlayInfo setVideoBit(String videoBit) {
        this.videoBit = videoBit;
        return this;
    }

    /**
     * Each getter has the same shape: it returns the stored value if it is not null, and an empty
     * string otherwise.
     */
    public String getVip() {
        if (vip != null) {
            return this.vip;
        } else {
            return "";
        }
    }

    public String getType() {
        if (type != null) {
            return this.type;
        } else {
            return "";
        }
    }

    public String getCpid() {
        if (cpid != null) {
            return this.cpid;
        } else {
            return "";
        }
    }

    public String getmItemId() {
        if (mItemId != null) {
            return this.mItemId;
        } else {
            return "";
        }
    }

    public String getmItemName() {
        if (mItemName != null) {
            return this.mItemName;
        } else {
            return "";
        }
    }

    public String getmVideoId() {
        if (mVideoId != null) {
            return this.mVideoId;
        } else {
            return "";
        }
    }

    public String getmVideoName() {
        if (mVideoName != null) {
            return this.mVideoName;
        } else {
            return "";
        }
    }

    public String getmVideoPpv() {
        if (mVideoPpv != null) {
            return this.mVideoPpv;
        } else {
            return "";
        }
    }

    public String getAssetType() {
        if (assetType != null) {
            return this.assetType;
        } else {
            return "";
        }
    }

    public String getIndex() {
        if (index != null) {
            return this.index;
        } else {
            return "";
        }
    }

    public String getPrice() {
        if (price != null) {
            return this.price;
        } else {
            return "";
        }
    }

    public String getMarkprice() {
        if (markprice != null) {
            return this.markprice;
        } else {
            return "";
        }
    }

    public String getChannel() {
        if (channel != null) {
            return this.channel;
        } else {
            return "";
        }
    }

    public String getEnter() {
        if (enter != null) {
            return this.enter;
        } else {
            return "";
        }
    }

    public String getVideoBit() {
        if (videoBit != null) {
            return this.videoBit;
        } else {
            return "";
        }
    }

    /**
     * Duration is a string like the other fields, so its unit depends on the caller; the map
     * carries it under "duration".
     */
    public String getDuration() {
        if (duration != null) {
            return this.duration;
        } else {
            return "";
        }
    }
}
