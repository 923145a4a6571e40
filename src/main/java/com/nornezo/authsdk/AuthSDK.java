/*
 * Casts the shared AuthManager instance, which AuthManager always creates as this class, so both
 * names reach the same object.
 */
package com.nornezo.authsdk;

/**
 * The player SDK's name for AuthManager: getInstance() of either gives the one object.
 */
public class AuthSDK extends AuthManager {

    AuthSDK() {
    }

    public static AuthSDK getInstance() {
        return (AuthSDK) AuthManager.getInstance();
    }

    public static AuthSDK a() {
        return getInstance();
    }
}
