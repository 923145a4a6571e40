/*
 * Mutable data holder for one benefit entry: twelve string fields, an int type and a nested
 * BannerBean, each reached through a plain getter and setter pair with no validation or
 * conversion. Nothing is set at construction, so every string and the banner read as null, and
 * type reads as 0, until a setter runs. toString reports the twelve string fields only and leaves
 * out type and banner.
 */
package com.zalriria.tvvenue.bean;

public class BenefitBean {

    /**
     * Each string field keeps exactly the text its setter received. Amounts and times stay strings
     * here, so any numeric or date parsing is up to the caller.
     */
    private String amountShow;
    private String amountUnitF;
    private String amountUnitY;
    private String drawReqUri;
    private String endDayShow;
    private String endTime;
    private String fkid;
    private String id;
    private String memo;
    private String startTime;
    private String title;
    private String useCondition;
    /**
     * Defaults to 0 when never set. No range is checked, so any int passed to setType is stored as
     * it is.
     */
    private int type;
    /**
     * Held by reference: setBanner stores the given object and getBanner returns that same
     * instance, so a change made through either reference shows in both.
     */
    private BannerBean banner;

    public BannerBean getBanner() {
        return banner;
    }

    public void setBanner(BannerBean banner) {
        this.banner = banner;
    }

    public String getAmountShow() {
        return amountShow;
    }

    public void setAmountShow(String amountShow) {
        this.amountShow = amountShow;
    }

    public String getAmountUnitF() {
        return amountUnitF;
    }

    public void setAmountUnitF(String amountUnitF) {
        this.amountUnitF = amountUnitF;
    }

    public String getAmountUnitY() {
        return amountUnitY;
    }

    public void setAmountUnitY(String amountUnitY) {
        this.amountUnitY = amountUnitY;
    }

    public String getDrawReqUri() {
        return drawReqUri;
    }

    public void setDrawReqUri(String drawReqUri) {
        this.drawReqUri = drawReqUri;
    }

    public String getEndDayShow() {
        return endDayShow;
    }

    public void setEndDayShow(String endDayShow) {
        this.endDayShow = endDayShow;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getFkid() {
        return fkid;
    }

    public void setFkid(String fkid) {
        this.fkid = fkid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUseCondition() {
        return useCondition;
    }

    public void setUseCondition(String useCondition) {
        this.useCondition = useCondition;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Wraps each string in single quotes, so an unset field prints as 'null'. Because type and
     * banner are absent, two beans that differ only in those print the same text.
     */
    @Override
    public String toString() {
        return "BenefitBean{" +
                "amountShow='" + amountShow + '\'' +
                ", amountUnitF='" + amountUnitF + '\'' +
                ", amountUnitY='" + amountUnitY + '\'' +
                ", drawReqUri='" + drawReqUri + '\'' +
                ", endDayShow='" + endDayShow + '\'' +
                ", endTime='" + endTime + '\'' +
                ", fkid='" + fkid + '\'' +
                ", id='" + id + '\'' +
                ", memo='" + memo + '\'' +
                ", startTime='" + startTime + '\'' +
                ", title='" + title + '\'' +
                ", useCondition='" + useCondition + '\'' +
                '}';
    }
}
