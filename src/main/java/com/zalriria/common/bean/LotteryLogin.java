/*
 * Carries the reply to a prize claim made after login. errorCode and errorMessage describe a
 * failure, while message, sdkAmount and mamaCoupons describe what was won. Fields are only read
 * here, so absent values come back as null.
 */
package com.zalriria.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The answer to claiming a prize after login: an error, or the coupons won.
 */
public class LotteryLogin implements Serializable {
    private String errorCode;
    private String errorMessage;
    private String message;
    private String sdkAmount;
    /**
     * Returned as stored, or null when never filled.
     */
    private List<MamaCoupon> mamaCoupons;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getMessage() {
        return message;
    }

    public String getSdkAmount() {
        return sdkAmount;
    }

    public List<MamaCoupon> getMamaCoupons() {
        return mamaCoupons;
    }

    /** A coupon that the claim gave. */
    public static class MamaCoupon implements Serializable {
        /**
         * amount is text; turning it into a number is left to the caller.
         */
        private String amount;
        private String couponKey;
        private String itemId;
        private String title;

        public String getAmount() {
            return amount;
        }

        public String getCouponKey() {
            return couponKey;
        }

        public String getItemId() {
            return itemId;
        }

        public String getTitle() {
            return title;
        }
    }
}
