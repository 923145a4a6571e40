/*
 * Plain data holder of twelve String fields, each with one getter and one setter and no
 * validation, defaults or constructor arguments, so every field stays null until its setter is
 * called.
 */
package com.yunos.tvbuyview.model;

public class PreGameModel {
    private String id;
    private String picUrl;
    private String preDraw;
    private String preDrawGif;
    private String preDrawGifBackground;
    private String type;
    private String uri;
    private String fkid;

    /**
     * These four fields carry their own notes; like the rest, they are stored and returned
     * unchanged.
     */
    private String awardPic;// 抽奖列表图片
    private String drawType;// 抽奖类型
    private String awardName;// 奖品名称
    private String title;// 活动标题

    /**
     * Accessors do no checks or conversion: a getter returns exactly the last value passed to its
     * setter, including null or an empty string.
     */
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
    public String getPicUrl() {
        return picUrl;
    }
    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
    public String getPreDraw() {
        return preDraw;
    }
    public void setPreDraw(String preDraw) {
        this.preDraw = preDraw;
    }
    public String getPreDrawGif() {
        return preDrawGif;
    }
    public void setPreDrawGif(String preDrawGif) {
        this.preDrawGif = preDrawGif;
    }
    public String getPreDrawGifBackground() {
        return preDrawGifBackground;
    }
    public void setPreDrawGifBackground(String preDrawGifBackground) {
        this.preDrawGifBackground = preDrawGifBackground;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getUri() {
        return uri;
    }
    public void setUri(String uri) {
        this.uri = uri;
    }
    public String getAwardPic() {
        return awardPic;
    }
    public void setAwardPic(String awardPic) {
        this.awardPic = awardPic;
    }
    public String getDrawType() {
        return drawType;
    }
    public void setDrawType(String drawType) {
        this.drawType = drawType;
    }
    public String getAwardName() {
        return awardName;
    }
    public void setAwardName(String awardName) {
        this.awardName = awardName;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
}
