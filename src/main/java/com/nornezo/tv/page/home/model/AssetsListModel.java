/*
 * Carries one page of assets plus four paging counters (total, current length, page and page
 * size), all starting at zero. The asset list starts empty, so a model that received no data still
 * returns a non-null list, though setAssets can replace it with null.
 */
package com.nornezo.tv.page.home.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取当前频道的所有数据
 */
public class AssetsListModel extends Model implements Serializable {

    private int total = 0;
    private int currentLen = 0;
    private int page = 0;
    private int psize = 0;
    private List<AssetsDataModel> assets = new ArrayList<>();

    public int getTotal() {
        return total;
    }

    public int getCurrentLen() {
        return currentLen;
    }

    public int getPage() {
        return page;
    }

    public int getPsize() {
        return psize;
    }

    public List<AssetsDataModel> getAssets() {
        return assets;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setCurrentLen(int currentLen) {
        this.currentLen = currentLen;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPsize(int psize) {
        this.psize = psize;
    }

    public void setAssets(List<AssetsDataModel> assets) {
        this.assets = assets;
    }
}
