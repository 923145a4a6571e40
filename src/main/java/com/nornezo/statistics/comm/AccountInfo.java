/*
 * Fluent holder of account and device identifiers. Each setter stores its value and returns this,
 * so calls can be chained, and each getter returns an empty string instead of null for a field
 * that was never set.
 */
package com.nornezo.statistics.comm;

/**
 * 账户信息
 */
public class AccountInfo {
    /**
     * The fields are package-private, so other classes in this package can read the raw values,
     * including null, without going through the getters.
     */
    String tvid;
    String userkey;
    String area;

    String useraccount;
    String stbId;
    String phone;

    String siteId;

    public AccountInfo setTvid(String tvid) {
        this.tvid = tvid;
        return this;
    }

    public AccountInfo setUserkey(String userkey) {
        this.userkey = userkey;
        return this;
    }

    public AccountInfo setArea(String area) {
        this.area = area;
        return this;
    }

    public AccountInfo setUseraccount(String useraccount) {
        this.useraccount = useraccount;
        return this;
    }

    public AccountInfo setStbId(String stbId) {
        this.stbId = stbId;
        return this;
    }

    public AccountInfo setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public AccountInfo setSiteId(String siteId) {
        this.siteId = siteId;
        return this;
    }

    /**
     * Every getter maps null to an empty string but returns a set empty string unchanged, so
     * callers cannot tell an unset field from one set to empty.
     */
    public String getTvid() {
        if (tvid != null) {
            return this.tvid;
        } else {
            return "";
        }
    }

    public String getUserkey() {
        if (userkey != null) {
            return this.userkey;
        } else {
            return "";
        }
    }

    public String getArea() {
        if (area != null) {
            return this.area;
        } else {
            return "";
        }
    }

    public String getUseraccount() {
        if (useraccount != null) {
            return this.useraccount;
        } else {
            return "";
        }
    }

    public String getStbId() {
        if (stbId != null) {
            return this.stbId;
        } else {
            return "";
        }
    }

    public String getPhone() {
        if (phone != null) {
            return this.phone;
        } else {
            return "";
        }
    }

    public String getSiteId() {
        if (siteId != null) {
            return this.siteId;
        } else {
            return "";
        }
    }
}
