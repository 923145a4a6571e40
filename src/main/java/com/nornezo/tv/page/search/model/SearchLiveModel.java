/*
 * Holds two URL strings, liveJsonUrl and suggestUrl, stored exactly as set, with no validation and
 * no defaults.
 */
package com.nornezo.tv.page.search.model;

public class SearchLiveModel implements ISearchModel {
    private String liveJsonUrl;
    private String suggestUrl;

    public String getLiveJsonUrl() {
        return liveJsonUrl;
    }

    public void setLiveJsonUrl(String liveJsonUrl) {
        this.liveJsonUrl = liveJsonUrl;
    }

    public String getSuggestUrl() {
        return suggestUrl;
    }

    public void setSuggestUrl(String suggestUrl) {
        this.suggestUrl = suggestUrl;
    }
}
