/*
 * A plain holder for one banner as the host receives it, with no logic: every field is a string
 * and stays null until set, the success flag included.
 */
package com.yunos.tvbuyview.model;

/** A business (banner) as the host gets it from {@code getMultipleBusiness}: its picture and what it opens. */
public class BannerInfoModel {
    private String id;
    /**
     * The picture the host shows for this banner.
     */
    private String imageUrl;
    private String businessId;
    private String title;
    private String type;
    private String activityCode;
    /**
     * Kept as text; nothing here turns it into a boolean.
     */
    private String success;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** The zalririaSDK:// uri to hand to {@code showTvTaoView}. */
    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }
}
