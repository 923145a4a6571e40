package com.nornezo.ad.vast.model;

import java.io.Serializable;

/**
 * Serializable holder for one ad's extension attributes: material type, duration and URL, click
 * settings, layout, category and asset ids, and a scheduling window. Most fields sit behind
 * getters and setters. adClickType, currentDay, frequentDay, endDate and showTime are public with
 * no accessors, so they are read and written directly, and startDate is public as well as having
 * accessors.
 */
public final class AdExtension implements Serializable {

    private static final long serialVersionUID = 1L;
    //素材类型
    private String MaterialType;
    //素材时长
    private int MaterialDuration;
    /**
     * Zero until setMustview is called.
     */
    private int Mustview;
    //动作热点
    private String ClickModal;
    //布局id
    private String LayoutCode;
    //点击响应地址
    private String Linkurl;
    //是否支持点击
    private boolean SupportClick;
    //分类id
    private String Catid;
    //点击类型
    public int adClickType;
    //开始日期
    public String startDate;
    public String currentDay;
    public int frequentDay;
    public String endDate;
    //素材地址
    private String MaterialUrl;
    //资产id
    private String Assetid;
    //是否投放时间
    public boolean showTime;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getMaterialUrl() {
        return MaterialUrl;
    }

    public void setMaterialUrl(String materialUrl) {
        MaterialUrl = materialUrl;
    }

    public String getMaterialType() {
        return MaterialType;
    }

    public void setMaterialType(String materialType) {
        MaterialType = materialType;
    }

    public int getMaterialDuration() {
        return MaterialDuration;
    }

    public void setMaterialDuration(int materialDuration) {
        MaterialDuration = materialDuration;
    }

    public int getMustview() {
        return Mustview;
    }

    public void setMustview(int mustview) {
        Mustview = mustview;
    }

    public String getClickModal() {
        return ClickModal;
    }

    public void setClickModal(String clickModal) {
        ClickModal = clickModal;
    }

    public String getLayoutCode() {
        return LayoutCode;
    }

    public void setLayoutCode(String layoutCode) {
        LayoutCode = layoutCode;
    }

    public String getLinkurl() {
        return Linkurl;
    }

    /**
     * False until setSupportClick(true) is called.
     */
    public boolean isSupportClick() {
        return SupportClick;
    }

    public void setSupportClick(boolean supportClick) {
        SupportClick = supportClick;
    }

    /**
     * Null or empty input is ignored, so an earlier link stays in place and a fresh instance keeps
     * null.
     */
    public void setLinkurl(String linkurl) {
        if(linkurl!=null&&linkurl.length()>0){
            this.Linkurl = linkurl;
        }

    }

    public String getCatid() {
        return Catid;
    }

    public void setCatid(String catid) {
        Catid = catid;
    }

    public String getAssetid() {
        return Assetid;
    }

    public void setAssetid(String assetid) {
        Assetid = assetid;
    }

    /**
     * Returns the same value as serialVersionUID; it is static, so no instance is needed.
     */
    public static long getSerialVersionUID() {
        return 1L;
    }


}
