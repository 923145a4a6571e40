/*
 * A serializable bag of public string fields, filled by one of two constructors or set directly
 * after the no-arg one. The ten-argument form delegates to the full one and leaves the six
 * play-state fields as empty strings rather than null.
 */
package com.nornezo.statistics;

/**
 * The program played, as the older app hands it to the older statistics (Alistatistic): the values
 * that its play, page and consume events carry.
 */
public class PlayInfo extends PageInfo {
    private static final long serialVersionUID = 1L;

    public String mVideoId;
    public String mVideoName;
    public String mVideoUrl;
    public String mVideoBit;
    public String mVideoPpv;
    public String mVideoSite;
    public String traceid;
    public String price;
    public String assetType;
    public String index;
    public String adFree;
    public String cdnOrP2p;
    public String channel;
    public String status;
    public String markprice;
    public String isvip;

    /**
     * Leaves every field null, for callers that set the fields one by one.
     */
    public PlayInfo() {
    }

    /** A page view's program (the detail pages): no play state yet. */
    public PlayInfo(String mVideoId, String mVideoName, String mVideoUrl, String mVideoBit, String mVideoPpv,
                    String mVideoSite, String traceid, String price, String assetType, String index) {
        // For example, a detail page that passes id, name, url and the rest gets adFree, cdnOrP2p,
        // channel, status, markprice and isvip all set to empty strings.
        this(mVideoId, mVideoName, mVideoUrl, mVideoBit, mVideoPpv, mVideoSite, traceid, price, assetType, index,
                "", "", "", "", "", "");
    }

    /**
     * Stores each argument as given, in parameter order; nothing is checked or trimmed.
     */
    public PlayInfo(String mVideoId, String mVideoName, String mVideoUrl, String mVideoBit, String mVideoPpv,
                    String mVideoSite, String traceid, String price, String assetType, String index, String adFree,
                    String cdnOrP2p, String channel, String status, String markprice, String isvip) {
        this.mVideoId = mVideoId;
        this.mVideoName = mVideoName;
        this.mVideoUrl = mVideoUrl;
        this.mVideoBit = mVideoBit;
        this.mVideoPpv = mVideoPpv;
        this.mVideoSite = mVideoSite;
        this.traceid = traceid;
        this.price = price;
        this.assetType = assetType;
        this.index = index;
        this.adFree = adFree;
        this.cdnOrP2p = cdnOrP2p;
        this.channel = channel;
        this.status = status;
        this.markprice = markprice;
        this.isvip = isvip;
    }
}
