/*
 * Holds a user's key, token, head image URL, phone, VIP state and VIP expiry in public mutable
 * fields.
 */
package com.nornezo.tv.model;

public class UserBean {

    public String userKey;
    public String token;
    public String headUrl;
    public String phone;
    public String vipState;
    public long vipExpireTime;
}
