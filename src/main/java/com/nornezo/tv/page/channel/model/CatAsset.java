/*
 * Parses one content entry of a category listing, on top of the shared BaseElement fields. Several
 * fields accept a second key name, so one model can read two JSON layouts. For example,
 * "channelId" is used for the id and "startDateTime" for the datetime. Fields are read only when
 * the base parse succeeds. On a null object every field keeps its Java default and from() returns
 * false.
 */
package com.nornezo.tv.page.channel.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Description 类目主体数据
 * Note 类目主体数据
 */
public class CatAsset extends BaseElement implements Serializable{
    private static final long serialVersionUID = 1L;
    private String id;
    private String title;
    private String time;
    private String summary;
    private String datetime;
    private String assetType;
    private String points;
    private String cmark;
    private String period;
    private String shortName;
    private String programName;
    private String contentName;
    private int nowItem;//集
    private int itemNum;//总集数

    public String getPeriod() {
        return period;
    }

    public int getNowItem() {
        return nowItem;
    }

    public String getContentName() {
        return contentName;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getAssetType() {
        return assetType;
    }

    public String getPoints() {
        return points;
    }

    public String getCmark() {
        return cmark;
    }

    public void setCmark(String cmark) {
        this.cmark = cmark;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getItemNum() {
        return itemNum;
    }

    public String getShortName() {
        return shortName;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    @Override
    public boolean from(JSONObject json) {
        if(super.from(json)){
            // The id comes from "id" and falls back to "channelId". If both keys are absent the id
            // stays null, because the null default is kept.
            id = json.optString("id", null);
            if(TextUtils.isEmpty(id)){
                id = json.optString("channelId", null);
            }

            // Without an explicit default these fields become an empty string when missing, while
            // the fields read with "" as default behave the same on purpose.
            title = json.optString("title");
            time = json.optString("time");
            summary = json.optString("summary", "");
            // Same fallback pattern as the id: "datetime" first, then "startDateTime"; the result
            // is null when neither key is present.
            datetime = json.optString("datetime", null);
            if(TextUtils.isEmpty(datetime)){
                datetime = json.optString("startDateTime", null);
            }

            assetType = json.optString("assetType");
            points = json.optString("points");
            cmark = json.optString("cmark");
            // A default of -1 marks a missing episode number, so callers can tell it apart from
            // episode 0. itemNum, by contrast, defaults to 0.
            nowItem = json.optInt("nowItem", -1);
            itemNum = json.optInt("itemNum");
            period = json.optString("period", "");
            shortName = json.optString("shortName", "");
            programName = json.optString("programName", "");
            contentName = json.optString("contentName", "");
            return true;
        }
        return false;
    }
}
