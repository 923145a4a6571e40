/*
 * A serializable holder for one image search's goods lists, plus a title and a header list.
 * getTotalList joins the default list and, optionally, the further list into a new list. isEmpty
 * looks at the default, further and km lists. Both treat a null list as empty. The other getters
 * return the stored lists themselves, which may be null.
 */
package com.zalriria.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The goods of an image search: the default list, the further list and the km items.
 */
public class ADVBean implements Serializable {
    private String title;
    private List<GoodItem> defSearchPicItems;
    private List<GoodItem> moreSearchPicItems;
    private List<GoodItem> kmItems;
    /** Goods shown above the list (the sensory products), before the normal goods. */
    private List<GoodItem> headerList;

    public void setTitle(String title) {
        this.title = title;
    }

    public List<GoodItem> getDefSearchPicItems() {
        return defSearchPicItems;
    }

    public void setDefSearchPicItems(List<GoodItem> defSearchPicItems) {
        this.defSearchPicItems = defSearchPicItems;
    }

    public void setMoreSearchPicItems(List<GoodItem> moreSearchPicItems) {
        this.moreSearchPicItems = moreSearchPicItems;
    }

    public List<GoodItem> getKmItems() {
        return kmItems;
    }

    public void setKmItems(List<GoodItem> kmItems) {
        this.kmItems = kmItems;
    }

    /** The default goods, then (withMore) the further goods. */
    public List<GoodItem> getTotalList(boolean withMore) {
        // A fresh list each call, so changing it leaves the stored lists alone; 3 default and 2
        // further goods give 5 with withMore, 3 without.
        List<GoodItem> total = new ArrayList<GoodItem>();
        if (defSearchPicItems != null) total.addAll(defSearchPicItems);
        if (withMore && moreSearchPicItems != null) total.addAll(moreSearchPicItems);
        return total;
    }

    public boolean isEmpty() {
        // headerList is not counted, so a bean with only header goods counts as empty.
        return isEmpty(defSearchPicItems) && isEmpty(moreSearchPicItems) && isEmpty(kmItems);
    }

    private static boolean isEmpty(List<GoodItem> items) {
        return items == null || items.isEmpty();
    }

    public String getTitle() {
        return title;
    }

    public List<GoodItem> getHeaderList() {
        return headerList;
    }

    public void setHeaderList(List<GoodItem> headerList) {
        this.headerList = headerList;
    }

    /** The default goods. */
    public List<GoodItem> getNormalGoodsList() {
        // The same list getDefSearchPicItems returns, not a copy; may be null.
        return defSearchPicItems;
    }

    public List<GoodItem> getMoreSearchPicItems() {
        return moreSearchPicItems;
    }
}
