/*
 * Wraps one group of assets read from the JSON key list. The no-arg constructor leaves the list
 * null, while the other constructor and the setter keep the given list reference as it is.
 */
package com.nornezo.tv.page.home.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeItemList extends Model implements Serializable {

    public HomeItemList() {
    }

    @JSONField(name = "list")
    private ArrayList<AssetsDataModel> dataList;

    public HomeItemList(ArrayList<AssetsDataModel> assetsDataModels) {
        this.dataList = assetsDataModels;
    }

    public ArrayList<AssetsDataModel> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<AssetsDataModel> dataList) {
        this.dataList = dataList;
    }

}
