/*
 * Holds the fastjson-parsed asset list response of one category. GetSpecialData forwards only
 * data.assets and ignores the paging fields.
 */
package com.nornezo.tv.page.special.model;

import com.nornezo.tv.page.detail.model.DetailSpecialBean;

import java.util.List;

public class SpecialAssetListModel {

    public int code;
    public DataBean data;
    public String message;



    public static class DataBean {

        public int page;
        public int psize;
        public int total;
        public List<DetailSpecialBean> assets;
    }
}
