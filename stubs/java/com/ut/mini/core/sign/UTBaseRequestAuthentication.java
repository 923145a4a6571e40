// Stand-in for the UT analytics SDK's request signing (com.ut.mini.core.sign): holds the app key and secret.
package com.ut.mini.core.sign;

public class UTBaseRequestAuthentication {

    private final String appKey;
    private final String appSecret;

    public UTBaseRequestAuthentication(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }
}
