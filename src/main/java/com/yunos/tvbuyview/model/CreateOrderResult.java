/*
 * Holds the trade's createOrder answer for the pay step as plain fields with no logic; it is
 * Serializable, so it can be passed in a Bundle or Intent.
 */
package com.yunos.tvbuyview.model;

import java.io.Serializable;

/**
 * The trade's answer to createOrder: the order ids (comma separated when the order splits by shop), the
 * pay order's id, the buyer, the next page, the pay token and key, its time, and whether it pays in one step.
 */
public class CreateOrderResult implements Serializable {
    /**
     * One string even when it lists several orders; nothing here splits it.
     */
    private String bizOrderId;
    private String alipayOrderId;
    private String buyerNumId;
    /**
     * The next page to open, as text; it stays null until set.
     */
    private String nextUrl;
    private String secrityPay;
    /**
     * 0 until set; nothing here fixes its unit.
     */
    private long time;
    private String orderKey;
    private boolean simplePay;

    public String getBizOrderId() {
        return bizOrderId;
    }

    public void setBizOrderId(String bizOrderId) {
        this.bizOrderId = bizOrderId;
    }

    public String getAlipayOrderId() {
        return alipayOrderId;
    }

    public void setAlipayOrderId(String alipayOrderId) {
        this.alipayOrderId = alipayOrderId;
    }

    public String getBuyerNumId() {
        return buyerNumId;
    }

    public void setBuyerNumId(String buyerNumId) {
        this.buyerNumId = buyerNumId;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public String getSecrityPay() {
        return secrityPay;
    }

    public void setSecrityPay(String secrityPay) {
        this.secrityPay = secrityPay;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getOrderKey() {
        return orderKey;
    }

    public void setOrderKey(String orderKey) {
        this.orderKey = orderKey;
    }

    public boolean isSimplePay() {
        return simplePay;
    }

    public void setSimplePay(boolean simplePay) {
        this.simplePay = simplePay;
    }
}
