package com.nornezo.vmap.model;

/** VMAP中AdSource标签对应的model类
 */

public class AdSource {
    /**
     * Stored as raw strings in the order VMAPParser reads them: id, allowMultipleAds,
     * followRedirects. Boolean-like values are not parsed.
     */
    private String id;//广告的Id
    private String allowMultipleAds;
    private String followRedirects;

    /**
     * Holds a single AdTagURI despite the name. Setting it again replaces the previous one.
     */
    private AdTagURI adTagURIs;
    private VASTAdData vastAdData;
    private CustomAdData customAdData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAllowMultipleAds() {
        return allowMultipleAds;
    }

    public void setAllowMultipleAds(String allowMultipleAds) {
        this.allowMultipleAds = allowMultipleAds;
    }

    public String getFollowRedirects() {
        return followRedirects;
    }

    public void setFollowRedirects(String followRedirects) {
        this.followRedirects = followRedirects;
    }

    public VASTAdData getVastAdData() {
        return vastAdData;
    }

    public void setVastAdData(VASTAdData vastAdData) {
        this.vastAdData = vastAdData;
    }

    public AdTagURI getAdTagURIs() {
        return adTagURIs;
    }

    public void setAdTagURIs(AdTagURI adTagURIs) {
        this.adTagURIs = adTagURIs;
    }

    public CustomAdData getCustomAdData() {
        return customAdData;
    }

    public void setCustomAdData(CustomAdData customAdData) {
        this.customAdData = customAdData;
    }
}
