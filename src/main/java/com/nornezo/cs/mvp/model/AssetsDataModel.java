/*
 * Holds one entry parsed from a JSON object, such as title, summary, picture, layout and link
 * fields, and is the element type DetailView.loadBigDataSuccess receives. parseJson lets the base
 * class parse the object first and fills these fields only if it succeeds; when the base returns
 * false, no field is touched and false is returned. Every read uses the opt methods, so a missing
 * key leaves 0 for numbers and an empty string for text instead of throwing. The class is
 * Serializable with a fixed version id.
 */
package com.nornezo.cs.mvp.model;

import java.io.Serializable;

import org.json.JSONObject;

public class AssetsDataModel extends IBaseDataModel implements Serializable{
    /**
     * Kept at 1, so serialized copies stay readable across builds; change it if the field set
     * changes incompatibly.
     */
    private static final long serialVersionUID = 1L;
    private  int aliRecommend;
    private  String csJsonUrl;
    private  String csLayout;
    private  int id;
    private  String jsonUrl;
    private  String layout;
    private  int linkType;
    private  String picUrl;
    private  String recommendUrl;
    private  String summary;
    private  String title;
    private  int traceid;
    private String points ;
    private int catId;
    @Override
    public boolean parseJson(JSONObject json) {
        if(super.parseJson(json)){
            aliRecommend = json.optInt("aliRecommend");
            csJsonUrl = json.optString("csJsonUrl");
            csLayout = json.optString("csLayout");
            id = json.optInt("id");
            jsonUrl = json.optString("jsonUrl");
            layout = json.optString("layout");
            linkType = json.optInt("linkType");
            picUrl = json.optString("picUrl");
            recommendUrl = json.optString("recommendUrl");
            summary = json.optString("summary");
            title = json.optString("title");
            traceid = json.optInt("traceid");
            // Read as text even when the JSON holds a number, which optString turns into its
            // string form.
            points = json.optString("points");
            catId = json.optInt("catId");
            return true;
        }else{
            return false;
        }
    }

    public int getAliRecommend() {
        return aliRecommend;
    }
    public void setAliRecommend(int aliRecommend) {
        this.aliRecommend = aliRecommend;
    }
    public String getCsJsonUrl() {
        return csJsonUrl;
    }
    public void setCsJsonUrl(String csJsonUrl) {
        this.csJsonUrl = csJsonUrl;
    }
    public String getCsLayout() {
        return csLayout;
    }
    public void setCsLayout(String csLayout) {
        this.csLayout = csLayout;
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getJsonUrl() {
        return jsonUrl;
    }
    public void setJsonUrl(String jsonUrl) {
        this.jsonUrl = jsonUrl;
    }
    public String getLayout() {
        return layout;
    }
    public void setLayout(String layout) {
        this.layout = layout;
    }
    public int getLinkType() {
        return linkType;
    }
    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }
    public String getPicUrl() {
        return picUrl;
    }
    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
    public String getRecommendUrl() {
        return recommendUrl;
    }
    public void setRecommendUrl(String recommendUrl) {
        this.recommendUrl = recommendUrl;
    }
    public String getSummary() {
        return summary;
    }
    public void setSummary(String summary) {
        this.summary = summary;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public int getTraceid() {
        return traceid;
    }
    public void setTraceid(int traceid) {
        this.traceid = traceid;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }
}
