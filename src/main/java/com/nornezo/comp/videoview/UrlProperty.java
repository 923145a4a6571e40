/*
 * Carries the per-URL playback options that are passed along with a video path: the preferred
 * player backend, resource id, name and price, bitrate, show type, a free flag, ppv path, ad
 * flags, tv/app/module ids and a PriceInfo. The shown VideoView.setVideoPath reads only
 * getPreferPlayer from it and maps that value onto the wrapped player. Most setters return this
 * for chaining. setShowType, setModule, setTvId, setAppId and setPriceinfo return void and end a
 * chain.
 */
package com.nornezo.comp.videoview;

import com.nornezo.authsdk.entity.PriceInfo;

public class UrlProperty {
    /**
     * Defaults to DEFAULT. VideoView.setVideoPath translates this enum into
     * IVideoView.PreferPlayer. If it is set to null, that mapping is skipped and the wrapped
     * player keeps whatever preference it already had.
     */
    private IMediaControl.PreferPlayer preferPlayer = IMediaControl.PreferPlayer.DEFAULT;
    private String resourceId = "";
    private String resourceName = "";
    private String nodeId = "";
    /**
     * Starts at -1, whereas PayInfo's price starts at 0. Code that copies a price between the two
     * should not treat the defaults as equal.
     */
    private double price = -1;
    private int bitrate = 0;
    private int showType = 0;
    /**
     * Defaults to true. Its getter is spelled IsFree, with a capital I, rather than isFree.
     */
    private boolean isFree = true;
    private String ppvPath = "";
    private boolean adCacheEnable = true;
    private boolean allowForwardAd = true;
    /**
     * Unlike the String fields above, which start as "", these four fields have no initializer, so
     * their getters return null until the matching setter is called.
     */
    private String tvId;
    private String appId;
    private String module;
    private PriceInfo priceInfo;


    public IMediaControl.PreferPlayer getPreferPlayer() {
        return preferPlayer;
    }

    public UrlProperty setPreferPlayer(IMediaControl.PreferPlayer preferPlayer) {
        this.preferPlayer = preferPlayer;
        return this;
    }

    public String getResourceId() {
        return resourceId;
    }

    public UrlProperty setResourceId(String resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    public String getResourceName() {
        return resourceName;
    }

    public UrlProperty setResourceName(String resourceName) {
        this.resourceName = resourceName;
        return this;
    }

    public double getPrice() {
        return price;
    }

    public UrlProperty setPrice(double price) {
        this.price = price;
        return this;
    }

    public boolean isAllowForwardAd() {
        return allowForwardAd;
    }

    public UrlProperty setAllowForwardAd(boolean forwardAd) {
        this.allowForwardAd = forwardAd;
        return this;
    }

    public String getNodeId() {
        return nodeId;
    }

    public UrlProperty setNodeId(String nodeId) {
        this.nodeId = nodeId;
        return this;
    }

    public boolean isAdCacheEnable() {
        return adCacheEnable;
    }

    public UrlProperty setAdCacheEnable(boolean adCacheEnable) {
        this.adCacheEnable = adCacheEnable;
        return this;
    }

    public int getBitrate() {
        return bitrate;
    }

    public UrlProperty setBitrate(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    public String getPpvPath() {
        return ppvPath;
    }

    public UrlProperty setPpvPath(String ppvPath) {
        this.ppvPath = ppvPath;
        return this;
    }

    /**
     * Returns the isFree flag. The capitalised method name means bean-style tools looking for
     * isFree() or getIsFree() will not find it.
     */
    public boolean IsFree() {
        return isFree;
    }

    public UrlProperty setIsFree(boolean isFree) {
        this.isFree = isFree;
        return this;
    }

    public int getShowType() {
        return showType;
    }

    /**
     * Returns void, so it cannot be chained after setPrice or the other fluent setters.
     */
    public void setShowType(int showtype) {
        this.showType = showtype;
    }

    public String getTvId() {
        return tvId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }


    /**
     * The setter is spelled setPriceinfo while the getter is getPriceInfo. It returns void and
     * stores the object as given.
     */
    public void setPriceinfo(PriceInfo priceinfoinfo) {
        this.priceInfo = priceinfoinfo;
    }

    public PriceInfo getPriceInfo() {
        return priceInfo;
    }



}
