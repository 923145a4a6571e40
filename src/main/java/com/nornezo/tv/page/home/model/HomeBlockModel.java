/*
 * Describes one home-page block: header fields, a list of item groups under the JSON key data, and
 * a flag recording whether the data was checked and found correct. Instances come from parseJson,
 * which copies the scalar fields once the base Model accepts the JSON. They can also come from the
 * placeholder constructor, which builds one group of blank assets to fill a page.
 */
package com.nornezo.tv.page.home.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeBlockModel extends Model implements Serializable {

    private String blockCode;
    @JSONField(name = "data")
    private List<HomeItemList> bodyData;
    private int blockType;
    private String picUrl;
    private String title;
    private String summary;
    private String widgetCode;
    private String jsonUrl;

    //误传数据状态标志
    public static final int Data_CORRECT = 1 ;//数据无误
    /**
     * dataCorrectness uses three states: 0 (unchecked, the default), 1 and 2. The class itself
     * only stores whatever setDataCorrectness receives.
     */
    public static final int Data_ERROR = 2 ;//数据误传
    public static final int Data_NOT_CHECK = 0 ;//默认状态

    //标识数据正确性，初始化
    private int dataCorrectness = Data_NOT_CHECK;


    //空数据填充page
    public HomeBlockModel(String code, int itemNum) {
        // Builds exactly one HomeItemList holding itemNum blank assets. For example, itemNum 4
        // gives one group of four blanks, and zero or a negative count gives one empty group.
        this.widgetCode = code;
        ArrayList<HomeItemList> list = new ArrayList<>();
        HomeItemList homeItemList = new HomeItemList();
        ArrayList<AssetsDataModel> assetsDataList = new ArrayList<>();
        for (int i = 0; i < itemNum; i++) {
            assetsDataList.add(new AssetsDataModel());
        }
        homeItemList.setDataList(assetsDataList);
        list.add(homeItemList);
        this.bodyData = list;
    }


    /**
     * Leaves bodyData null, so setBodyData or parsing has to supply it.
     */
    public HomeBlockModel() {

    }

    @Override
    public boolean parseJson(JSONObject json) {
        // The scalar fields are copied only if the base Model accepts the JSON. On failure this
        // returns false and leaves them unchanged.
        boolean success = super.parseJson(json);
        if (success) {
            // getIntValue yields 0 for a missing blockType, and the getString calls yield null for
            // missing keys. blockCode and bodyData are not read here.
            this.blockType = json.getIntValue("blockType");
            this.picUrl = json.getString("picUrl");
            this.title = json.getString("title");
            this.summary = json.getString("summary");
            this.widgetCode = json.getString("widgetCode");
            this.jsonUrl = json.getString("jsonUrl");
            return true;
        }
        return false;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTitle() {
        // Only title gets the empty-string substitution; the other getters return their fields as
        // stored, null included.
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getWidgetCode() {
        return widgetCode;
    }

    public void setWidgetCode(String widgetCode) {
        this.widgetCode = widgetCode;
    }

    public String getJsonUrl() {
        return jsonUrl;
    }

    public void setJsonUrl(String jsonUrl) {
        this.jsonUrl = jsonUrl;
    }

    public String getBlockCode() {
        return blockCode;
    }

    public void setBlockCode(String blockCode) {
        this.blockCode = blockCode;
    }

    public int getBlockType() {
        return blockType;
    }

    public void setBlockType(int blockType) {
        this.blockType = blockType;
    }


    public List<HomeItemList> getBodyData() {
        return bodyData;
    }

    public void setBodyData(List<HomeItemList> bodyData) {
        this.bodyData = bodyData;
    }

    public int getDataCorrectness() {
        return dataCorrectness;
    }

    public void setDataCorrectness(int dataCorrectness) {
        this.dataCorrectness = dataCorrectness;
    }
}
