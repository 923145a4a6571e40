/*
 * One shop coupon as a plain Serializable holder; the amount and both texts are kept as strings
 * ready to show, and only the state is numeric.
 */
package com.yunos.tvbuyview.model;

import java.io.Serializable;

/**
 * One coupon of a shop, as the coupon query's "result" array gives it: the coupon activity's id, the discount
 * (in yuan, as text), the condition text, the validity text, and its state (1: already taken, 0: can be taken).
 */
public class ShopCoupon implements Serializable {
    private String activityId;
    private String discountFee;
    private String desc;
    private String validTime;
    /**
     * Defaults to 0, the can-be-taken state, until set; values other than 0 and 1 are kept as they
     * are.
     */
    private int type;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getDiscountFee() {
        return discountFee;
    }

    public void setDiscountFee(String discountFee) {
        this.discountFee = discountFee;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
