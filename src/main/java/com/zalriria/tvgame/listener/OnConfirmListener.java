/*
 * Single no-argument callback used to signal a confirmation.
 */
package com.zalriria.tvgame.listener;

public interface OnConfirmListener {

    void onConfirm();
}
