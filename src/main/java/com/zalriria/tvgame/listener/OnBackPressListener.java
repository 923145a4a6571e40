/*
 * Callback for a back press that returns a boolean result.
 */
package com.zalriria.tvgame.listener;

public interface OnBackPressListener {

    boolean onBackPress();
}
