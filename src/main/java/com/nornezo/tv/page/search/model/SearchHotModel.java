/*
 * A holder for the list of hot words, in which each word is a list row whose view type is whatever
 * setType gave it.
 */
package com.nornezo.tv.page.search.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot search words of the search screen's default page.
 */
public class SearchHotModel implements ISearchModel {
    /**
     * Starts as an empty list, but setData can replace it with null.
     */
    private List<HotItemModel> data = new ArrayList<>();

    public List<HotItemModel> getData() {
        return data;
    }

    public void setData(List<HotItemModel> data) {
        this.data = data;
    }

    public static class HotItemModel implements MultiItemEntity, ISearchModel {
        private String word;
        /**
         * 0 until setType is called; getItemType returns this value as the row's view type.
         */
        private int type;

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public int getItemType() {
            return type;
        }
    }
}
