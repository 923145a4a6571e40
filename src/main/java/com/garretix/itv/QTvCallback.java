/*
 * Callback that receives an initialization result together with a message.
 */
package com.garretix.itv;

public interface QTvCallback {
    void onInitComplete(QTvResult result, String message);
}
