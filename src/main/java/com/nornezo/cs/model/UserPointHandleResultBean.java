/*
 * Holds a point operation's reply: a return value, a message and an optional nested UpBean. Its
 * UpBean differs from UserPointDirectHandlerResult's: it adds a point type and creation and update
 * times, and has no user key. Instances start empty and are filled through setters.
 */
package com.nornezo.cs.model;

public class UserPointHandleResultBean {

    /**
     * A String, so success checks must use string comparison.
     */
    private String return_value;
    private String return_message;

    /**
     * May stay null, for example when no record is set, so callers check it before use.
     */
    private UpBean up;

    @Override
    public String toString() {
        // The explicit null check prints "null" when up is absent, the same text plain
        // concatenation would give, and avoids calling toString on null.
        return "UserPointHandleResultBean{" +
                "return_value='" + return_value + '\'' +
                ", return_message='" + return_message + '\'' +
                ", up=" + (up != null ? up.toString() : "null") +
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
     * The affected record: codes, point value and type, log owner and type, and two time stamps;
     * ints are 0 until set.
     */
    public static class UpBean {

        private String accountCode;
        private String userCode;
        private String vuCode;
        private int pointValue;
        private int pointType;
        private int logOwner;
        private int logType;
        /**
         * Both times are kept as raw strings with no parsing or format check; callers must parse
         * them to compare or format them.
         */
        private String createTime;
        private String updateTime;

        /**
         * Strings appear in quotes and ints bare, so an unset instance lists its codes and times
         * as 'null'.
         */
        @Override
        public String toString() {
            return "UpBean{" +
                    "accountCode='" + accountCode + '\'' +
                    ", userCode='" + userCode + '\'' +
                    ", vuCode='" + vuCode + '\'' +
                    ", pointValue=" + pointValue +
                    ", pointType=" + pointType +
                    ", logOwner=" + logOwner +
                    ", logType=" + logType +
                    ", createTime='" + createTime + '\'' +
                    ", updateTime='" + updateTime + '\'' +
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

        public int getPointValue() {
            return pointValue;
        }

        public void setPointValue(int pointValue) {
            this.pointValue = pointValue;
        }

        public int getPointType() {
            return pointType;
        }

        public void setPointType(int pointType) {
            this.pointType = pointType;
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

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
    }
}
