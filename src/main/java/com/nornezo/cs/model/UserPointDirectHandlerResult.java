/*
 * Holds a point operation's reply: a return value, a message and an optional nested UpBean
 * describing the affected record. Having no explicit constructor, it starts with null strings and
 * a null up, and is filled through setters.
 */
package com.nornezo.cs.model;

public class UserPointDirectHandlerResult {

    /**
     * Kept as a String, so checks against it must compare strings, not numbers.
     */
    private String return_value;
    private String return_message;
    /**
     * May be null when no record came back; callers should check it before reading the nested
     * values.
     */
    private UpBean up;

    /**
     * String concatenation prints "null" for a null up and otherwise uses UpBean.toString.
     */
    @Override
    public String toString() {
        return "UserPointDirectHandlerResult{" +
                "return_value='" + return_value + '\'' +
                ", return_message='" + return_message + '\'' +
                ", up=" + up +
                '}';
    }

    public String getReturn_value() {
        return return_value;
    }

    public void setReturn_value(String return_value) {
        this.return_value = return_value;
    }

    public String getReturn_message() {
        return return_message;
    }

    public void setReturn_message(String return_message) {
        this.return_message = return_message;
    }

    public UpBean getUp() {
        return up;
    }

    public void setUp(UpBean up) {
        this.up = up;
    }

    /**
     * The record's account, user and vu codes, user key, point value, log owner and log type, with
     * ints defaulting to 0 until set.
     */
    public static class UpBean {

        private String accountCode;
        private String userCode;
        private String vuCode;
        private String userKey;
        private int pointValue;
        private int logOwner;
        private int logType;

        /**
         * Quotes the string fields and prints the ints bare, so an unset instance shows its codes
         * as 'null' and its numbers as 0.
         */
        @Override
        public String toString() {
            return "UpBean{" +
                    "accountCode='" + accountCode + '\'' +
                    ", userCode='" + userCode + '\'' +
                    ", vuCode='" + vuCode + '\'' +
                    ", userKey='" + userKey + '\'' +
                    ", pointValue=" + pointValue +
                    ", logOwner=" + logOwner +
                    ", logType=" + logType +
                    '}';
        }

        public String getAccountCode() {
            return accountCode;
        }

        public void setAccountCode(String accountCode) {
            this.accountCode = accountCode;
        }

        public String getUserCode() {
            return userCode;
        }

        public void setUserCode(String userCode) {
            this.userCode = userCode;
        }

        public String getVuCode() {
            return vuCode;
        }

        public void setVuCode(String vuCode) {
            this.vuCode = vuCode;
        }

        public String getUserKey() {
            return userKey;
        }

        public void setUserKey(String userKey) {
            this.userKey = userKey;
        }

        public int getPointValue() {
            return pointValue;
        }

        public void setPointValue(int pointValue) {
            this.pointValue = pointValue;
        }

        public int getLogOwner() {
            return logOwner;
        }

        public void setLogOwner(int logOwner) {
            this.logOwner = logOwner;
        }

        public int getLogType() {
            return logType;
        }

        public void setLogType(int logType) {
            this.logType = logType;
        }
    }
}
