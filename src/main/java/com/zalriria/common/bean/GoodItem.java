/*
 * One bean covers every kind of entry in a goods list, so an entry of one kind leaves the fields
 * of the other kinds null. Fields hold values as text, exactly as set, and the class never checks
 * or parses them. Callers decide which group of fields to read from type. The tracking addresses
 * sit in a separate Action object, attached with setAction.
 */
package com.zalriria.common.bean;

import java.io.Serializable;

/**
 * One entry of a goods list: an item, a promoted (ztc) item, a game or a banner (CommonJsonResolver).
 */
public class GoodItem implements Serializable {
    /**
     * Prices, discounts and sale counts are kept as strings. A caller that compares or adds them
     * must parse them first and handle text that is not a number.
     */
    private String discount;
    private String picUrl;
    private String saleprice;
    private String sell;
    private String shopId;
    private String sold;
    private String tagPicUrl;
    private String tid;
    private String title;
    /**
     * Any string is accepted; nothing here limits it to the kinds of entry the class serves.
     */
    private String type;
    /**
     * The fields from here down are filled only through setters. The game fields (activityCode,
     * awardName, awardPic, drawType, preDraw, preDrawGifBackground), together with eurl, uri and
     * price, also have getters further down.
     */
    private String activityCode;
    private String appName;
    private String awardName;
    private String awardPic;
    private String category;
    private String drawType;
    private String eurl;
    private String expandDetail;
    private String goodsprice;
    private String ismall;
    private String location;
    private String nick;
    private String post;
    private String postfee;
    private String preDraw;
    private String preDrawGif;
    private String preDrawGifBackground;
    private String price;
    private String quantity;
    private String sellerId;
    private String sku;
    private String stdSkuSize;
    private String uri;

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getPicUrl() {
        return picUrl;
    }

    /**
     * Stored as given; an empty or null value is not replaced with a placeholder here.
     */
    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getSaleprice() {
        return saleprice;
    }

    public void setSaleprice(String saleprice) {
        this.saleprice = saleprice;
    }

    public String getSell() {
        return sell;
    }

    public void setSell(String sell) {
        this.sell = sell;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getSold() {
        return sold;
    }

    public void setSold(String sold) {
        this.sold = sold;
    }

    public String getTagPicUrl() {
        return tagPicUrl;
    }

    public void setTagPicUrl(String tagPicUrl) {
        this.tagPicUrl = tagPicUrl;
    }

    public String getTid() {
        return tid;
    }

    /**
     * Any value is accepted, including null and duplicates across entries; nothing here keys or
     * compares items by tid.
     */
    public void setTid(String tid) {
        this.tid = tid;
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

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAwardName(String awardName) {
        this.awardName = awardName;
    }

    public void setAwardPic(String awardPic) {
        this.awardPic = awardPic;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDrawType(String drawType) {
        this.drawType = drawType;
    }

    public void setEurl(String eurl) {
        this.eurl = eurl;
    }

    public void setExpandDetail(String expandDetail) {
        this.expandDetail = expandDetail;
    }

    public void setGoodsprice(String goodsprice) {
        this.goodsprice = goodsprice;
    }

    public void setIsmall(String ismall) {
        this.ismall = ismall;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public void setPostfee(String postfee) {
        this.postfee = postfee;
    }

    public void setPreDraw(String preDraw) {
        this.preDraw = preDraw;
    }

    public void setPreDrawGif(String preDrawGif) {
        this.preDrawGif = preDrawGif;
    }

    public void setPreDrawGifBackground(String preDrawGifBackground) {
        this.preDrawGifBackground = preDrawGifBackground;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setStdSkuSize(String stdSkuSize) {
        this.stdSkuSize = stdSkuSize;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
    private String gId;
    /**
     * Null until setAction is called. getAction returns the same object, so changes to it show in
     * this item.
     */
    private Action action;

    public String getgId() {
        return gId;
    }

    /**
     * Stored as given, including null, and returned unchanged by getgId.
     */
    public void setgId(String gId) {
        this.gId = gId;
    }

    /**
     * Replaces any earlier Action; passing null clears it.
     */
    public void setAction(Action action) {
        this.action = action;
    }

    /** The tracking addresses of the entry. */
    public class Action implements Serializable {
        /**
         * Action is an inner, non-static class, so each instance keeps a reference to the GoodItem
         * that created it. It can only be created as item.new Action(), and serializing an Action
         * also serializes its enclosing GoodItem.
         */
        private String material;
        private String view;
        private String complete;
        /**
         * Each address is stored as given, with no check that it is a valid URL, and is null until
         * its setter runs.
         */
        private String click;

        public void setMaterial(String material) {
            this.material = material;
        }

        public void setView(String view) {
            this.view = view;
        }

        public void setComplete(String complete) {
            this.complete = complete;
        }

        public void setClick(String click) {
            this.click = click;
        }

        public String getMaterial() {
            return material;
        }

        public String getComplete() {
            return complete;
        }

        public String getClick() {
            return click;
        }
    }

    public String getActivityCode() {
        return activityCode;
    }

    public String getAwardName() {
        return awardName;
    }

    public String getAwardPic() {
        return awardPic;
    }

    public String getDrawType() {
        return drawType;
    }

    public String getEurl() {
        return eurl;
    }

    public String getPreDraw() {
        return preDraw;
    }

    public String getPreDrawGifBackground() {
        return preDrawGifBackground;
    }

    public String getUri() {
        return uri;
    }

    public Action getAction() {
        return action;
    }

    /**
     * Returns price, which is separate from saleprice and goodsprice; each holds only what its own
     * setter stored.
     */
    public String getPrice() {
        return price;
    }
}
