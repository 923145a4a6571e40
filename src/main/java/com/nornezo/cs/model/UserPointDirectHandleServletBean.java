/*
 * Holds five values for a point operation: user key, account code, log type, point value and event
 * type. All five are set together in the constructor and can be changed later with setters, and
 * toString renders them for logging.
 */
package com.nornezo.cs.model;

public class UserPointDirectHandleServletBean {
    private String userKey;
    private String account_code;
    private int log_type;
    private int point_value;
    private int event_type;


    /**
     * The three int parameters sit next to each other, so passing log_type, point_value and
     * event_type in the wrong order still compiles and silently stores wrong values.
     */
    public UserPointDirectHandleServletBean(String userKey, String account_code, int log_type, int point_value, int event_type) {
        this.userKey = userKey;
        this.account_code = account_code;
        this.log_type = log_type;
        this.point_value = point_value;
        this.event_type = event_type;
    }

    /**
     * Strings are printed in single quotes and ints bare, so a null userKey shows as
     * userKey='null'.
     */
    @Override
    public String toString() {
        return "UserPointDirectHandleServletBean{" +
                "userKey='" + userKey + '\'' +
                ", account_code='" + account_code + '\'' +
                ", log_type=" + log_type +
                ", point_value=" + point_value +
                ", event_type=" + event_type +
                '}';
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getAccount_code() {
        return account_code;
    }

    public void setAccount_code(String account_code) {
        this.account_code = account_code;
    }

    public int getLog_type() {
        return log_type;
    }

    public void setLog_type(int log_type) {
        this.log_type = log_type;
    }

    public int getPoint_value() {
        return point_value;
    }

    public void setPoint_value(int point_value) {
        this.point_value = point_value;
    }

    public int getEvent_type() {
        return event_type;
    }

    public void setEvent_type(int event_type) {
        this.event_type = event_type;
    }
}
