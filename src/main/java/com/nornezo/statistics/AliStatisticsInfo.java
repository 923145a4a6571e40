/*
 * An immutable key and secret pair, set once in the constructor and read back through its getters.
 */
package com.nornezo.statistics;

/**
 * App key and secret of the UT analytics account that play statistics report to.
 */
public class AliStatisticsInfo {
    private final String appKey;
    private final String appSecret;

    public AliStatisticsInfo(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
