/*
 * A plain holder of public fields that UpmImpl reads; the constructor sets all of them except
 * sdkVersion.
 */
package com.nornezo.authsdk;

/**
 * Where and as whom UpmImpl talks to the UPM servers: the user, pay, card ("end") and config hosts,
 * the site, the prefix of this device's tvid and the SDK version it reports.
 */
public class UpmConfig {
    public String siteId;
    public String hostUser;
    public String hostPay;
    public String hostEnd;
    public String hostConfig;
    public String tvidPrefix;
    /**
     * Not set by the constructor, so it keeps this default unless a caller assigns the public
     * field.
     */
    public String sdkVersion = "1.1.0";

    /**
     * tvidPrefix comes second among the parameters, before the hosts, which differs from the field
     * order.
     */
    public UpmConfig(String siteId, String tvidPrefix, String hostUser, String hostPay, String hostEnd, String hostConfig) {
        this.siteId = siteId;
        this.tvidPrefix = tvidPrefix;
        this.hostUser = hostUser;
        this.hostPay = hostPay;
        this.hostEnd = hostEnd;
        this.hostConfig = hostConfig;
    }
}
