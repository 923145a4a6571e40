/*
 * Carries the inputs of one order build from the page that starts it to the request that sends it.
 * It is pure data with no checks, and its fields are independent, so nothing stops the buy-now
 * fields and cartIds from being set together. It holds only strings, ints and booleans and is
 * Serializable, so it can go into a Bundle or Intent whole.
 */
package com.yunos.tvbuyview.model;

import java.io.Serializable;

/**
 * What the trade's buildOrder request is built from (RequestBuildOrder): buy now of one item (its id,
 * SKU, quantity, service, activity, group key) or the cart's ids, the delivery address, whether it settles alone
 * (with its buyParam), the extra parameters' JSON, where the order comes from ("item" or "cart"), and whether
 * it is a presale.
 */
public class BuildOrderRequestBo implements Serializable {
    private String itemId;
    private String skuId;
    /**
     * Defaults to 0 until set; nothing here requires at least 1.
     */
    private int quantity;
    private String serviceId;
    private String activityId;
    private String tgKey;
    /**
     * The cart entries to settle, as one string; a cart build uses it in place of the single-item
     * fields.
     */
    private String cartIds;
    private String deliveryId;
    /**
     * Defaults to false, as do settlementAlone and preSell.
     */
    private boolean buyNow;
    private boolean settlementAlone;
    private String buyParam;
    /**
     * JSON kept as a string; it is not parsed or validated here.
     */
    private String extParams;
    /**
     * Any string is accepted; nothing here limits it to item or cart.
     */
    private String from;
    private boolean preSell;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getTgKey() {
        return tgKey;
    }

    public void setTgKey(String tgKey) {
        this.tgKey = tgKey;
    }

    public String getCartIds() {
        return cartIds;
    }

    public void setCartIds(String cartIds) {
        this.cartIds = cartIds;
    }

    public String getDeliveryId() {
        return deliveryId;
    }

    public void setDeliveryId(String deliveryId) {
        this.deliveryId = deliveryId;
    }

    public boolean isBuyNow() {
        return buyNow;
    }

    public void setBuyNow(boolean buyNow) {
        this.buyNow = buyNow;
    }

    public boolean isSettlementAlone() {
        return settlementAlone;
    }

    public void setSettlementAlone(boolean settlementAlone) {
        this.settlementAlone = settlementAlone;
    }

    public String getBuyParam() {
        return buyParam;
    }

    public void setBuyParam(String buyParam) {
        this.buyParam = buyParam;
    }

    public String getExtParams() {
        return extParams;
    }

    public void setExtParams(String extParams) {
        this.extParams = extParams;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public boolean isPreSell() {
        return preSell;
    }

    public void setPreSell(boolean preSell) {
        this.preSell = preSell;
    }
}
