/*
 * A two-level holder: the answer's data object wraps recContentList, and each entry keeps only its
 * big picture address. A picture is read as getData().getRecContentList().get(i).getBigPic(), and
 * either level may be null.
 */
package com.nornezo.tv.page.home.model;

import java.util.List;

/**
 * The recommendation server's answer for a position of the "My" page: the recommended contents and
 * their big pictures.
 */
public class MyRecModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<RecContentBean> recContentList;

        public List<RecContentBean> getRecContentList() {
            return recContentList;
        }

        public void setRecContentList(List<RecContentBean> recContentList) {
            this.recContentList = recContentList;
        }
    }

    public static class RecContentBean {
        /**
         * The only field kept for each recommended content.
         */
        private String bigPic;

        public String getBigPic() {
            return bigPic;
        }

        public void setBigPic(String bigPic) {
            this.bigPic = bigPic;
        }
    }
}
