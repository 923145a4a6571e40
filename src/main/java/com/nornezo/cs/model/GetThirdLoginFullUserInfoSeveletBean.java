/*
 * Carries the query's four values, fixed at construction; there are no getters, so only
 * serialization that reads fields can see them, and sign is taken as given, never computed here.
 */
package com.nornezo.cs.model;

import java.io.Serializable;

/**
 * The body of a full user information query (GetThirdLoginFullUserInfoService), signed with the MD5 of
 * "timeLong=..&tvid=..&userkey=..&key=..".
 */
public class GetThirdLoginFullUserInfoSeveletBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String userkey;
    private final long timeLong;
    private final String tvid;
    private final String sign;

    public GetThirdLoginFullUserInfoSeveletBean(String userkey, long timeLong, String tvid, String sign) {
        this.userkey = userkey;
        this.timeLong = timeLong;
        this.tvid = tvid;
        this.sign = sign;
    }
}
