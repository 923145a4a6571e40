/*
 * Delivers the integer result code of sending a client message.
 */
package com.garretix.sdk.angoo;

/**
 * The answer to AppManager.sendClientMsg.
 */
public interface SendMsgCallback {
    void onResponse(int code);
}
