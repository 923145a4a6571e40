/*
 * Holds one asset's detail fields parsed from a JSON object, with read-only getters. from lets the
 * base Model decide first whether the JSON is accepted, and only then fills all 23 fields, each
 * from the key of the same name, using empty strings and zeros for missing keys.
 */
package com.nornezo.cs.model;

import org.json.JSONObject;

public class AssetDetailModel extends Model {
    /**
     * String fields become "" rather than null after a successful from, but stay null if from was
     * never called or returned false.
     */
    private String actor;
    private String area;
    private String assetType;
    private String bgPicUrl;
    private String catEngName;
    private int catId;
    private String catName;
    private String description;
    private String director;
    private int id;
    /**
     * isDolby and isFree hold the raw ints sent in the JSON, not booleans; 0 when the key is
     * missing.
     */
    private int isDolby;
    private int isFree;
    private int itemNum;
    private String language;
    private int module;
    private int nowItem;
    private String pgId;
    private String picUrl;
    private String ppv;
    private String summary;
    private String title;
    private int total;
    private String year;

    @Override
    public boolean from(JSONObject json) {
        // When Model.from rejects the JSON, no field here is touched and the same false is
        // returned, so values from an earlier call remain.
        boolean ret = super.from(json);
        if (ret) {
            this.actor = json.optString("actor", "");
            this.area = json.optString("area", "");
            this.assetType = json.optString("assetType", "");
            this.bgPicUrl = json.optString("bgPicUrl", "");
            this.catEngName = json.optString("catEngName", "");
            // optInt also accepts numbers sent as strings, so "catId":"12" gives 12 and "12.9"
            // gives 12, while text that is not a number gives the default 0.
            this.catId = json.optInt("catId", 0);
            this.catName = json.optString("catName", "");
            this.description = json.optString("description", "");
            this.director = json.optString("director", "");
            this.id = json.optInt("id", 0);
            this.isDolby = json.optInt("isDolby", 0);
            this.isFree = json.optInt("isFree", 0);
            this.itemNum = json.optInt("itemNum", 0);
            this.language = json.optString("language", "");
            this.module = json.optInt("module", 0);
            this.nowItem = json.optInt("nowItem", 0);
            // optString turns non-string values into text, so a numeric pgId of 123 is kept as
            // "123".
            this.pgId = json.optString("pgId", "");
            this.picUrl = json.optString("picUrl", "");
            this.ppv = json.optString("ppv", "");
            this.summary = json.optString("summary", "");
            this.title = json.optString("title", "");
            this.total = json.optInt("total", 0);
            this.year = json.optString("year", "");
        }
        return ret;
    }

    public String getActor() {
        return actor;
    }

    public String getArea() {
        return area;
    }

    public String getAssetType() {
        return assetType;
    }

    public String getBgPicUrl() {
        return bgPicUrl;
    }

    public String getCatEngName() {
        return catEngName;
    }

    public int getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }

    public String getDescription() {
        return description;
    }

    public String getDirector() {
        return director;
    }

    public int getId() {
        return id;
    }

    public int getIsDolby() {
        return isDolby;
    }

    public int getIsFree() {
        return isFree;
    }

    public int getItemNum() {
        return itemNum;
    }

    public String getLanguage() {
        return language;
    }

    public int getModule() {
        return module;
    }

    public int getNowItem() {
        return nowItem;
    }

    public String getPgId() {
        return pgId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getPpv() {
        return ppv;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public int getTotal() {
        return total;
    }

    public String getYear() {
        return year;
    }
}
