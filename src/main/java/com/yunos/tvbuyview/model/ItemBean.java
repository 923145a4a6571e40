/*
 * A plain holder for one image search result, with no logic; itemList stays null until set, so an
 * unset result has no list rather than an empty one.
 */
package com.yunos.tvbuyview.model;

import com.zalriria.common.bean.GoodItem;

import java.util.List;

/**
 * One image search result as the host sees it: the upload key of the picture searched, and the items found
 * ({@link com.yunos.tvbuyview.OperationImageSearch#showItemList} shows them).
 */
public class ItemBean {
    private String ftskey;
    /**
     * The item id and title sit beside the list; nothing here ties them to any entry of itemList.
     */
    private String itemId;
    private String title;
    private List<GoodItem> itemList;

    public String getFtskey() {
        return ftskey;
    }

    public void setFtskey(String ftskey) {
        this.ftskey = ftskey;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<GoodItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<GoodItem> itemList) {
        this.itemList = itemList;
    }
}
