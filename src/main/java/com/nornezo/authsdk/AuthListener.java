/*
 * The single-callback result type shared by the AuthManager calls.
 */
package com.nornezo.authsdk;

/**
 * Result of an authsdk call: code 0 is success; otherwise code and message tell the failure.
 */
public interface AuthListener {
    void result(int code, String message, Object data);
}
