/*
 * Holds an episode list response (code, message and paged data of DetailSpecialBean items) along
 * with a display title and focus state. The count constructor fills the list with blank beans.
 * setSeriseList swaps in a real list and creates the data holder if it is missing.
 */
package com.nornezo.tv.page.detail.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DetailSeriseModel {

    public int code;

    public DataBean data;

    public String title;

    public String message;

    /**
     * Starts at -1; nothing in this class changes it.
     */
    public int focusPosition = -1;

    public boolean isOutFocus = false;


    public DetailSeriseModel() {

    }

    /**
     * Builds epiSize blank beans. total keeps its default of 0, so getTotal does not reflect the
     * list size. A zero or negative count gives an empty list.
     */
    public DetailSeriseModel(int epiSize) {
        data = new DataBean();
        List<DetailSpecialBean> mList = new ArrayList<>();
        for (int i = 0; i < epiSize; i++) {
            DetailSpecialBean model = new DetailSpecialBean();
            mList.add(model);
        }
        data.setAssets(mList);
    }

    public int getTotal() {
        if (data != null) {
            return data.getTotal();
        } else {
            return 0;
        }
    }

    /**
     * Removes every "(" and ")" and then wraps the rest in one pair, so "Ep (1)" becomes "(Ep 1)"
     * and "Part 2" becomes "(Part 2)". Only ASCII parentheses are handled.
     */
    public String getTitle() {
        if (TextUtils.isEmpty(title)) {
            return "";
        } else {
            try {
                String newT = title.replace("(", "");
                newT = newT.replace(")", "");
                newT = "(" + newT + ")";
                return newT;
            } catch (Exception e) {
                e.printStackTrace();
                return title;
            }
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<DetailSpecialBean> getSeriseList() {
        if (data != null) {
            return data.getAssets();
        } else {
            return null;
        }
    }

    /**
     * A null list is ignored, and the current list is kept.
     */
    public void setSeriseList(List<DetailSpecialBean> mList) {
        if (mList == null) {
            return;
        }
        if (data == null) {
            data = new DataBean();
        }
        data.setAssets(mList);
    }
    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public static class DataBean {

        public int page;
        public int psize;
        public int total;
        public List<DetailSpecialBean> assets;

        public int getPage() {
            return page;
        }

        public int getPsize() {
            return psize;
        }

        public int getTotal() {
            return total;
        }

        public List<DetailSpecialBean> getAssets() {
            return assets;
        }

        public void setAssets(List<DetailSpecialBean> assets) {
            this.assets = assets;
        }

    }
}
