/*
 * Maps a user query answer: code and msg, then a data object with the user key, nickname, avatar
 * URL and current point balance.
 */
package com.nornezo.cs.model;

import java.io.Serializable;

/**
 * The user centre's answer to a user query (UserInfoQueryService): the user's points (the betting coins).
 */
public class UserInfoResultBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;
    private String msg;
    /**
     * Null when the query returns no user data.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String userKey;
        private String nickName;
        private String headUrl;
        /**
         * A long, so large balances fit; a missing key reads as 0, the same as an empty balance.
         */
        private long curPoint;

        public String getUserKey() {
            return userKey;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public long getCurPoint() {
            return curPoint;
        }
    }
}
