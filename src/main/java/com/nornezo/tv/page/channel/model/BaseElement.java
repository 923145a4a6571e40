/*
 * Reads the fields that every channel element shares (layout, name, jsonUrl, picture URL and a
 * selected flag) from a JSON object. Subclasses call this from() first and read their own fields
 * only when it returns true. A null object leaves every field unset and returns false.
 */
package com.nornezo.tv.page.channel.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class BaseElement extends Model {
    private static final long serialVersionUID = 1L;
    private String layout;
    private String name;
    private String jsonUrl;
    private String picUrl;
    private int selected;

    @Override
    public boolean from(JSONObject json) {
        if (json != null) {
            // optString without a default yields an empty string, not null, when the key is
            // absent, so layout, name and jsonUrl are never null after a successful parse.
            setLayout(json.optString("layout"));
            setName(json.optString("name"));
            setJsonUrl(json.optString("jsonUrl"));
            setSelected(json.optInt("selected"));
            // The null default lets isEmpty tell a missing "picUrl" apart from a present one, so
            // "pic" is used only when "picUrl" is missing or empty; if both are absent, picUrl
            // stays null.
            setPicUrl(json.optString("picUrl", null));
            if(TextUtils.isEmpty(picUrl)){
                setPicUrl(json.optString("pic", null));
            }
            return true;
        }
        return false;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJsonUrl() {
        return jsonUrl;
    }

    public void setJsonUrl(String jsonUrl) {
        this.jsonUrl = jsonUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
