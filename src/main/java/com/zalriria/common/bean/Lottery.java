/*
 * Holds the outcome of one draw as text fields plus two lists: the promoted items the draw gave,
 * and the coupons. The coupons reuse LotteryLogin.MamaCoupon, so a draw and a claim after login
 * report coupons the same way. Only getters exist, so values are read back as filled, or null when
 * absent.
 */
package com.zalriria.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The result of a draw (mtop.taobao.tvtao.lottery.draw2): its type, the prize and what is left.
 */
public class Lottery implements Serializable {
    private String awardImg;
    private String inKindPrizeId;
    private String lotteryId;
    private String message;
    /**
     * remain and sdkAmount are strings. A caller that counts with them has to parse them and cope
     * with text that is not a number.
     */
    private String remain;
    private String sdkAmount;
    private String subType;
    private String type;
    private List<ItemsBean> items;
    private List<LotteryLogin.MamaCoupon> mamaCoupons;

    public String getAwardImg() {
        return awardImg;
    }

    public String getInKindPrizeId() {
        return inKindPrizeId;
    }

    public String getLotteryId() {
        return lotteryId;
    }

    public String getMessage() {
        return message;
    }

    public String getRemain() {
        return remain;
    }

    public String getSdkAmount() {
        return sdkAmount;
    }

    public String getSubType() {
        return subType;
    }

    public String getType() {
        return type;
    }

    /**
     * Both list getters return the stored list itself, or null, never an empty copy.
     */
    public List<ItemsBean> getItems() {
        return items;
    }

    public List<LotteryLogin.MamaCoupon> getMamaCoupons() {
        return mamaCoupons;
    }

    /** A promoted item that the draw gave. */
    public static class ItemsBean implements Serializable {
        /**
         * Same fields as ZTCItem, but the two types are unrelated, so a value of one cannot stand
         * in for the other.
         */
        private String discount;
        private String eurl;
        private String post;
        private String price;
        private String sold;
        private String tbgoodslink;
        private String tid;
        private String title;

        public String getDiscount() {
            return discount;
        }

        public String getEurl() {
            return eurl;
        }

        public String getPost() {
            return post;
        }

        public String getPrice() {
            return price;
        }

        public String getSold() {
            return sold;
        }

        public String getTbgoodslink() {
            return tbgoodslink;
        }

        public String getTid() {
            return tid;
        }

        public String getTitle() {
            return title;
        }
    }
}
