/*
 * Plain mutable holder for what a player needs to start one playback: the program and its URL,
 * where in an asset list to begin, and stream options such as bitrate, domain and speed. It
 * validates nothing; unset numbers stay 0 and unset references stay null.
 */
package com.nornezo.cs.widget.videoview;

import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.IAssetList;

public class PlayerParams {
    private DemandProgram assetInfo;
    private String assetUrl;
    private int playType;
    /**
     * A position within assetList; nothing here checks it against the list size.
     */
    private int playIndex;
    private IAssetList assetList;
    private long bitrate;
    private String domain;
    private float playSpeed;

    public DemandProgram getAssetInfo() {
        return assetInfo;
    }

    public void setAssetInfo(DemandProgram assetInfo) {
        this.assetInfo = assetInfo;
    }

    public String getAssetUrl() {
        return assetUrl;
    }

    public void setAssetUrl(String assetUrl) {
        this.assetUrl = assetUrl;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public int getPlayIndex() {
        return playIndex;
    }

    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
    }

    public IAssetList getAssetList() {
        return assetList;
    }

    public void setAssetList(IAssetList assetList) {
        this.assetList = assetList;
    }

    public long getBitrate() {
        return bitrate;
    }

    public void setBitrate(long bitrate) {
        this.bitrate = bitrate;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public float getPlaySpeed() {
        return playSpeed;
    }

    public void setPlaySpeed(float playSpeed) {
        this.playSpeed = playSpeed;
    }
}
