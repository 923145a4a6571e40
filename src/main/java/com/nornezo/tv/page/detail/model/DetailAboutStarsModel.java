/*
 * Response wrapper for the cast list: code and message plus a DataBean holding a total and the
 * DetailAboutStarsBean entries. getStarList returns those entries, or null when data is unset.
 */
package com.nornezo.tv.page.detail.model;

import java.util.ArrayList;
import java.util.List;

public class DetailAboutStarsModel {

    public DataBean data;
    public String message;
    public int code;

    /**
     * Fills the list with rowSize entries whose fields are all empty strings; zero or negative
     * rowSize gives an empty list, and total stays 0.
     */
    public DetailAboutStarsModel(int rowSize) {
        data = new DataBean();
        List<DetailAboutStarsBean> list = new ArrayList<>();
        for (int i = 0; i < rowSize; i++) {
            DetailAboutStarsBean detailOtherContentBean = new DetailAboutStarsBean("", "", "");
            list.add(detailOtherContentBean);
        }
        data.setStars(list);

    }

    public DetailAboutStarsModel() {
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public List<DetailAboutStarsBean> getStarList() {
        return data != null ? data.getStars() : null;
    }

    public static class DataBean {

        public int total;
        public List<DetailAboutStarsBean> stars;

        public int getTotal() {
            return total;
        }

        public List<DetailAboutStarsBean> getStars() {
            return stars;
        }

        public void setStars(List<DetailAboutStarsBean> stars) {
            this.stars = stars;
        }

    }


}
