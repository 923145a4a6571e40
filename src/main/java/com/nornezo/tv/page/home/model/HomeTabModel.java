/*
 * Describes one home tab: its name, images for focused, unfocused and background states, layout
 * and JSON URL, link type, subject type, an optional TvCtrl block and a reload flag. Every getter
 * returns the stored value, so any string and tvCtrl may be null when the JSON leaves them out.
 * The reload flag starts false until setReLoad changes it.
 */
package com.nornezo.tv.page.home.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * tab的数据结构
 */
public class HomeTabModel extends Model {
    private String name;
    private String picUrl;
    private String layout;
    private String jsonUrl;
    private String onfocusImg;
    private String lostfocusImg;
    private String backgroudImg;
    private int linkType;
    private String subjectType;

    /**
     * Filled from the JSON key tvCtrl, and null when that key is absent.
     */
    @JSONField(name = "tvCtrl")
    private TvCtrl tvCtrl;


    private boolean isReLoad;

    public boolean isReLoad() {
        return isReLoad;
    }

    public void setReLoad(boolean reLoad) {
        isReLoad = reLoad;
    }

    public String getBackgroudImg() {
        return backgroudImg;
    }

    public void setBackgroudImg(String backgroudImg) {
        this.backgroudImg = backgroudImg;
    }


    public String getJsonUrl() {
        return jsonUrl;
    }

    public void setJsonUrl(String jsonUrl) {
        this.jsonUrl = jsonUrl;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public void setLostfocusImg(String lostfocusImg) {
        this.lostfocusImg = lostfocusImg;
    }

    public void setOnfocusImg(String onfocusImg) {
        this.onfocusImg = onfocusImg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getLostfocusImg() {
        return lostfocusImg;
    }

    public String getOnfocusImg() {
        return onfocusImg;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public String getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(String subjectType) {
        this.subjectType = subjectType;
    }

    public TvCtrl getTvCtrl() {
        return tvCtrl;
    }

    public void setTvCtrl(TvCtrl tvCtrl) {
        this.tvCtrl = tvCtrl;
    }

    @Override
    public String toString() {
        // Prints only name and isReLoad; the URLs, images and tvCtrl are left out.
        return "HomeTabModel{" +
                "name='" + name + '\'' +
                ", isReLoad=" + isReLoad +
                '}';
    }

    /**
     * A non-static inner class, so creating one in Java code needs an enclosing HomeTabModel
     * instance. It holds a layout name and okJsonUrl, both returned as stored.
     */
    public class TvCtrl{

        private String layout;

        private String okJsonUrl;

        public String getLayout() {
            return layout;
        }

        public void setLayout(String layout) {
            this.layout = layout;
        }

        public String getOkJsonUrl() {
            return okJsonUrl;
        }

        public void setOkJsonUrl(String okJsonUrl) {
            this.okJsonUrl = okJsonUrl;
        }


    }
}
