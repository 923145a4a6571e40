/*
 * Extends the UPM settings with one public debug flag; AuthManager.init accepts it and hands it to
 * UpmImpl typed as a UpmConfig.
 */
package com.nornezo.authsdk;

/**
 * The host app's settings for AuthSDK.init: the UPM settings and the host's debug switch.
 */
public class AuthConfig extends UpmConfig {
    public boolean debug;

    public AuthConfig(String siteId, String tvidPrefix, String hostUser, String hostPay, String hostEnd, String hostConfig,
                      boolean debug) {
        super(siteId, tvidPrefix, hostUser, hostPay, hostEnd, hostConfig);
        this.debug = debug;
    }
}
