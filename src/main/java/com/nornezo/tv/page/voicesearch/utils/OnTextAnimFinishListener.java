/*
 * Callback fired once a TextAnimUtils reveal has shown its whole string.
 */
package com.nornezo.tv.page.voicesearch.utils;

public interface OnTextAnimFinishListener{
    void hasFinish();
}
