/*
 * Holds one home-page asset as read from JSON by fastjson and kept serializable. It exposes the
 * item type, span size and focus hint that a multi-type list adapter reads through
 * BaseMultiItemEntity. Most String getters turn null into an empty string, while id, adId,
 * assetTime, tvContentId and tvChannelId are returned as stored. Several fields start with
 * non-zero defaults, so a freshly built instance, such as the blank placeholders HomeBlockModel
 * creates, already reports style 1, completed 1 and item type -1.
 */
package com.nornezo.tv.page.home.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AssetsDataModel
        implements BaseMultiItemEntity, Serializable {

    /**
     * A fixed version id keeps serialized instances readable across builds, as long as the field
     * set stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private String adId;
    private String assetColor;
    private String assetTime;
    /**
     * The annotation maps the JSON key exactly as spelled onto imgHeight. Changing its name stops
     * that key from being parsed.
     */
    @JSONField(name = "imgHeigth")
    private int imgHeight;
    private int imgWidth;
    private String cmark;
    private boolean isLoadAd;

    private long showAdTime;
    /**
     * Starts at 1 rather than 0, so an asset that never receives a value reports 1.
     */
    private int completed = 1;
    private String id;//id
    private String period;//期数
    private int itemNum;//item几号位
    private String jsonUrl;
    private String layout;
    private int linkType;
    private String points;
    private int position;//position
    private String picUrl;
    private int nowItem;
    /**
     * Defaults to 1 when nothing supplies a style.
     */
    private int style = 1;
    private String summary;
    private String title;
    private String topImg;
    /**
     * Zero until set; getSpanSize hands it unchanged to the grid.
     */
    private int spanSize = 0;
    /**
     * -1 marks an item whose view type was never assigned.
     */
    private int itemType = -1;
    private String statisticsPosition;
    private String label;
    private String svgImg;
    private String titleImg;
    private String bgImg;
    private int wintype;
    /**
     * Starts as NORMAL, so a new item has a non-null focus hint until a setter replaces it.
     */
    private BaseMultiItemEntity.Type nextFocusType = BaseMultiItemEntity.Type.NORMAL;

    private String tvContentId;
    private String tvChannelId;


    public boolean isLoadAd() {
        return isLoadAd;
    }

    public void setLoadAd(boolean loadAd) {
        isLoadAd = loadAd;
    }


    public long getShowAdTime() {
        return showAdTime;
    }

    public void setShowAdTime(long showAdTime) {
        this.showAdTime = showAdTime;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getCmark() {
        // Null comes back as an empty string, so callers can compare or display the value without
        // a null check. The same pattern runs through most text getters below.
        return cmark == null ? "" : cmark;
    }

    public void setCmark(String cmark) {
        this.cmark = cmark;
    }

    public String getId() {
        // Returned as stored, so it is null on blank placeholder items.
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAssetTime() {
        return assetTime;
    }

    public void setAssetTime(String assetTime) {
        this.assetTime = assetTime;
    }

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    public String getPeriod() {
        return period == null ? "" : period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public int getItemNum() {
        return itemNum;
    }

    public void setItemNum(int itemNum) {
        this.itemNum = itemNum;
    }

    public String getJsonUrl() {
        return jsonUrl == null ? "" : jsonUrl;
    }

    public void setJsonUrl(String jsonUrl) {
        this.jsonUrl = jsonUrl;
    }

    public String getLayout() {
        return layout == null ? "" : layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public int getNowItem() {
        return nowItem;
    }

    public void setNowItem(int nowItem) {
        this.nowItem = nowItem;
    }

    public String getPicUrl() {
        return picUrl == null ? "" : picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPoints() {
        return points == null ? "" : points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getSummary() {
        return summary == null ? "" : summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTopImg() {
        return topImg == null ? "" : topImg;
    }

    public void setTopImg(String topImg) {
        this.topImg = topImg;
    }

    /**
     * The adapter's view type, still -1 unless setItemType or the JSON assigned it.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    @Override
    public int getSpanSize() {
        return spanSize;
    }

    public String getAssetColor() {
        return assetColor == null ? "" : assetColor;
    }

    public void setAssetColor(String assetColor) {
        this.assetColor = assetColor;
    }

    public String getLabel() {
        return label == null ? "" : label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSvgImg() {
        return svgImg == null ? "" : svgImg;
    }

    public void setSvgImg(String svgImg) {
        this.svgImg = svgImg;
    }

    public String getTitleImg() {
        return titleImg == null ? "" : titleImg;
    }

    public void setTitleImg(String titleImg) {
        this.titleImg = titleImg;
    }

    public String getBgImg() {
        return bgImg == null ? "" : bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public int getWintype() {
        return wintype;
    }

    public void setWintype(int wintype) {
        this.wintype = wintype;
    }


    /**
     * The focus hint, one of LEFT, RIGHT, NORMAL or BOTH, read through the interface.
     */
    @Override
    public BaseMultiItemEntity.Type getNextFocusType() {
        return nextFocusType;
    }

    public void setNextFocusType(BaseMultiItemEntity.Type nextFocusType) {
        this.nextFocusType = nextFocusType;
    }

    public String getStatisticsPosition() {
        return statisticsPosition == null ? "" : statisticsPosition;
    }

    public void setStatisticsPosition(String statisticsPosition) {
        this.statisticsPosition = statisticsPosition;
    }


    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }


    /**
     * Returned as stored, without the empty-string substitution used for most text fields.
     */
    public String getTvContentId() {
        return tvContentId;
    }

    public void setTvContentId(String tvContentId) {
        this.tvContentId = tvContentId;
    }

    public String getTvChannelId() {
        return tvChannelId;
    }

    public void setTvChannelId(String tvChannelId) {
        this.tvChannelId = tvChannelId;
    }

}
