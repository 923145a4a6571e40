/*
 * Plain holder for remote configuration: a message, several URL strings, a whiteDomains string and
 * extParams, plus lists of corner marks and themes. The accessors only read and write fields, with
 * no checks, so every field is null until it is set.
 */
package com.nornezo.tv.model;

import java.util.List;

public class RemoteConfigData {

    private String message;
    private String radioUrl;
    private String liveUrl;
    private String framePicUrl;
    private String childUrl;
    private String payPackageUrl;
    private String youLikeUrl;
    private String marketingUrl;
    /**
     * Kept as one String; nothing in this class splits it into separate domains.
     */
    private String whiteDomains;

    public String getChildUrl() {
        return childUrl;
    }

    public void setChildUrl(String childUrl) {
        this.childUrl = childUrl;
    }

    public String getExtParams() {
        return extParams;
    }

    public void setExtParams(String extParams) {
        this.extParams = extParams;
    }

    /**
     * Declared after its accessors, but it works like the other string fields.
     */
    private String extParams;

    public String getFramePicUrl() {
        return framePicUrl;
    }

    public void setFramePicUrl(String framePicUrl) {
        this.framePicUrl = framePicUrl;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getMarketingUrl() {
        return marketingUrl;
    }

    public void setMarketingUrl(String marketingUrl) {
        this.marketingUrl = marketingUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPayPackageUrl() {
        return payPackageUrl;
    }

    public void setPayPackageUrl(String payPackageUrl) {
        this.payPackageUrl = payPackageUrl;
    }

    public String getRadioUrl() {
        return radioUrl;
    }

    public void setRadioUrl(String radioUrl) {
        this.radioUrl = radioUrl;
    }

    public String getWhiteDomains() {
        return whiteDomains;
    }

    public void setWhiteDomains(String whiteDomains) {
        this.whiteDomains = whiteDomains;
    }

    public String getYouLikeUrl() {
        return youLikeUrl;
    }

    public void setYouLikeUrl(String youLikeUrl) {
        this.youLikeUrl = youLikeUrl;
    }

    /**
     * The setters store the caller's list reference and the getters return that same list, so
     * changes made through either side are shared.
     */
    private List<CornerMarks> cornerMarks;
    private List<ThemesBean> themes;

    public List<CornerMarks> getCornerMarks() {
        return cornerMarks;
    }

    public void setCornerMarks(List<CornerMarks> cornerMarks) {
        this.cornerMarks = cornerMarks;
    }

    public List<ThemesBean> getThemes() {
        return themes;
    }

    public void setThemes(List<ThemesBean> themes) {
        this.themes = themes;
    }

    /**
     * Each theme carries only a background picture URL, null until it is set.
     */
    public static class ThemesBean {
        private String bgPicUrl;

        public String getBgPicUrl() {
            return bgPicUrl;
        }

        public void setBgPicUrl(String bgPicUrl) {
            this.bgPicUrl = bgPicUrl;
        }
    }
}
