/*
 * Holds five values for a point action: user key, account code, action mark, log type and event
 * type. It differs from UserPointDirectHandleServletBean by carrying an action mark instead of a
 * point value and by having no toString.
 */
package com.nornezo.cs.model;

public class UserPointHandleServletBean {
    private String userKey;
    private String account_code;
    private String actionMark;
    private int log_type;
    private int event_type;

    /**
     * The first three parameters are all Strings, so swapping userKey, account_code and actionMark
     * compiles and stores them in the wrong fields.
     */
    public UserPointHandleServletBean(String userKey, String account_code, String actionMark, int log_type, int event_type) {
        this.userKey = userKey;
        this.account_code = account_code;
        this.actionMark = actionMark;
        this.log_type = log_type;
        this.event_type = event_type;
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

    public String getActionMark() {
        return actionMark;
    }

    public void setActionMark(String actionMark) {
        this.actionMark = actionMark;
    }

    public int getLog_type() {
        return log_type;
    }

    public void setLog_type(int log_type) {
        this.log_type = log_type;
    }

    public int getEvent_type() {
        return event_type;
    }

    public void setEvent_type(int event_type) {
        this.event_type = event_type;
    }
}
