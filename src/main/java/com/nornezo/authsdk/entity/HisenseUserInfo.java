/*
 * A plain holder of two public strings with no logic; either may be null until set.
 */
package com.nornezo.authsdk.entity;

/**
 * A Hisense account reply (register, login, token check, user info); UpmImpl keeps its userKey and token.
 */
public class HisenseUserInfo {
    public String userKey;
    public String token;
}
