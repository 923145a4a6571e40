/*
 * Bundles six URL strings: hot, json, suggest, top, relation and star. Each has a getter and a
 * setter and is stored as given, without validation or defaults. Since there is no constructor,
 * every getter returns null until its setter has run.
 */
package com.nornezo.tv.page.search.model;

public class SearchRadioModel implements ISearchModel {
    private String hotUrl;
    private String jsonUrl;
    private String suggestUrl;
    private String topUrl;
    private String relationUrl;
    private String starUrl;

    public String getHotUrl() {
        return hotUrl;
    }

    public void setHotUrl(String hotUrl) {
        this.hotUrl = hotUrl;
    }

    public String getJsonUrl() {
        return jsonUrl;
    }

    public void setJsonUrl(String jsonUrl) {
        this.jsonUrl = jsonUrl;
    }

    public String getSuggestUrl() {
        return suggestUrl;
    }

    public void setSuggestUrl(String suggestUrl) {
        this.suggestUrl = suggestUrl;
    }

    public void setTopUrl(String topUrl) {
        this.topUrl = topUrl;
    }

    public String getTopUrl() {
        return topUrl;
    }

    public String getRelationUrl() {
        return relationUrl;
    }

    public void setRelationUrl(String relationUrl) {
        this.relationUrl = relationUrl;
    }

    public String getStarUrl() {
        return starUrl;
    }

    public void setStarUrl(String starUrl) {
        this.starUrl = starUrl;
    }
}
