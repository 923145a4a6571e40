/*
 * Maps an account response: code and message, then a data object with the user's id, names, avatar
 * URL, phone, VIP name and expiry. Every field except code is a string, and only reflection sets
 * them.
 */
package com.nornezo.cs.model;

import java.io.Serializable;

/**
 * The user centre's account data (UserCenterDataInterface).
 */
public class UserDataModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;
    private String message;
    /**
     * Null when the answer has no data object.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String userId;
        private String userName;
        private String nickName;
        private String headUrl;
        private String phone;
        private String vipName;
        /**
         * Kept as a raw string with no date parsing, so comparing or formatting it happens
         * elsewhere.
         */
        private String vipExpireTime;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public String getPhone() {
            return phone;
        }

        public String getVipName() {
            return vipName;
        }

        public String getVipExpireTime() {
            return vipExpireTime;
        }
    }
}
