/*
 * Holds what a play page needs about an item: live flag, title, id, layout code, JSON URL, error
 * texts, asset type and detail, with title and id getters turning null into "".
 */
package com.nornezo.tv.page.player.model;

import com.nornezo.tv.page.detail.model.DetaiHeadModel;

public class BasePlayInfo {
    public boolean isLive;//是否直播
    public String title = "";
    public String id = "";
    public String layoutCode = "";
    public String jsonUrl = "";
    public String errorString = "";
    public String errorTips = "";
    public int assetType;

    public DetaiHeadModel detail;

    public String getTitle() {
        if (title == null) return "";
        return title;
    }

    public String getId() {
        if (id == null) return "";
        return id;
    }
}
