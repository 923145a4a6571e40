/*
 * Callback that receives a single text message string.
 */
package com.zalriria.tvgame.listener;

public interface OnMessageListener {

    void onMessage(String msg);

}
