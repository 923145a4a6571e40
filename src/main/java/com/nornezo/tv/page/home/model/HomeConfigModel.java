/*
 * Holds site-wide configuration strings plus lists of corner-mark entries and background themes.
 * The two lists are created empty in the constructor, so they stay non-null until a setter
 * replaces them. The nested CornerMarksModel and BackgroundModel are plain holders for a single
 * entry each.
 */
package com.nornezo.tv.page.home.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class HomeConfigModel extends Model {
    /**
     * A boxed Integer, so it is null when not provided and must be checked before unboxing.
     */
    private Integer siteId;
    private String stime;
    private String whiteDomains;
    private String imgRootPath;
    private String playCoverPicUrl;

    private String extParams;


    /**
     * Filled from the JSON key cornerMarks, named explicitly by the annotation.
     */
    @JSONField(name = "cornerMarks")
    private List<CornerMarksModel> cornerMarks;


    @JSONField(name = "themes")
    private List<BackgroundModel> themes;


    public HomeConfigModel() {
        // Empty lists let callers iterate without a null check, unless setCornerMarks or setThemes
        // later passes null.
        cornerMarks = new ArrayList<>();
        themes = new ArrayList<>();

    }

    public String getExtParams() {
        return extParams;
    }

    public void setExtParams(String extParams) {
        this.extParams = extParams;
    }


    public String getImgRootPath() {
        return imgRootPath;
    }

    public void setImgRootPath(String imgRootPath) {
        this.imgRootPath = imgRootPath;
    }

    public String getPlayCoverPicUrl() {
        return playCoverPicUrl;
    }

    public void setPlayCoverPicUrl(String playCoverPicUrl) {
        this.playCoverPicUrl = playCoverPicUrl;
    }

    public Integer getSiteId() {
        return siteId;
    }

    public void setSiteId(Integer siteId) {
        this.siteId = siteId;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getWhiteDomains() {
        return whiteDomains;
    }

    public void setWhiteDomains(String whiteDomains) {
        this.whiteDomains = whiteDomains;
    }

    public List<CornerMarksModel> getCornerMarks() {
        return cornerMarks;
    }

    public void setCornerMarks(List<CornerMarksModel> cornerMarks) {
        this.cornerMarks = cornerMarks;
    }

    public List<BackgroundModel> getThemes() {
        return themes;
    }

    public void setThemes(List<BackgroundModel> themes) {
        this.themes = themes;
    }

    /**
     * 角标model
     */
    public static class CornerMarksModel extends Model {
        /**
         * Pairs a cmark value with a picture URL; both are returned as stored and may be null.
         */
        private String cmark;
        private String picUrl;

        public String getCmark() {
            return cmark;
        }

        public void setCmark(String cmark) {
            this.cmark = cmark;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }

    /**
     * 背景图片model
     */
    public static class BackgroundModel extends Model {

        /**
         * A single background image URL, returned as stored.
         */
        private String bgPicUrl;

        public String getBgPicUrl() {
            return bgPicUrl;
        }

        public void setBgPicUrl(String bgPicUrl) {
            this.bgPicUrl = bgPicUrl;
        }
    }

}
