/*
 * Holds a paged special or episode list: code, message, and data with page, size, total, category
 * id and DetailSpecialBean items. It also carries a title and an update caption. getTitleUpdate
 * builds the caption from titleUpdate and the period of the first asset, which it reads through
 * getNewest. The focus fields start at -1 and false, and this class does not change them.
 */
package com.nornezo.tv.page.detail.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DetailSpecialModel {

    public int code;

    public DataBean data;

    public String title;

    public String titleUpdate;

    public String message;


    public int focusPosition = -1;

    public boolean isOutFocus = false;


    public DetailSpecialModel() {

    }

    /**
     * Builds epiSize blank beans and leaves total at 0. A zero or negative count gives an empty
     * list.
     */
    public DetailSpecialModel(int epiSize) {
        data = new DataBean();
        List<DetailSpecialBean> mList = new ArrayList<>();
        for (int i = 0; i < epiSize; i++) {
            DetailSpecialBean model = new DetailSpecialBean();
            mList.add(model);
        }
        data.setAssets(mList);
    }

    public DetailSpecialModel(String title, DataBean data) {
        this.title = title;
        this.data = data;
    }

    public String getTitle() {
        return title != null ? title : "";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Strips full-width parentheses from the titleUpdate field itself, or sets the field to "" if
     * it is empty, so later calls see the cleaned value. If both parts are empty, the result is
     * "". If one part is empty, the other is wrapped in full-width parentheses. If both are
     * present, they are joined with " / ". For titleUpdate "（全10集）" and a first-asset period of
     * "20", the result is "（全10集 / 更新至20）".
     */
    public String getTitleUpdate() {
        try {
            if (!TextUtils.isEmpty(titleUpdate)) {
                titleUpdate = titleUpdate.replace("（", "");
                titleUpdate = titleUpdate.replace("）", "");
            } else {
                titleUpdate = "";
            }

            String newest = getNewest();
            if (TextUtils.isEmpty(newest) || TextUtils.isEmpty(titleUpdate)) {
                if (TextUtils.isEmpty(newest) && TextUtils.isEmpty(titleUpdate)) {
                    return "";
                } else {
                    return "（" + titleUpdate + newest + "）";
                }
            } else {
                String str = titleUpdate + " / " + newest;
                return "（" + str + "）";
            }

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads only the first asset's period. A missing or empty list, or an empty period, gives "".
     */
    private String getNewest() {
        if (data != null && data.getAssets() != null && data.getAssets().size() > 0) {
            if (TextUtils.isEmpty(data.getAssets().get(0).getPeriod())) {
                return "";
            } else {
                return "更新至" + data.getAssets().get(0).getPeriod();
            }
        } else {
            return "";
        }
    }

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public List<DetailSpecialBean> getAssetsDataList() {
        if (data != null) {
            return data.getAssets();
        } else {
            return null;
        }
    }

    public static class DataBean {

        public int page;
        public int psize;
        public int total;
        public int catId;
        public List<DetailSpecialBean> assets;

        public int getCatId() {
            return catId;
        }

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
