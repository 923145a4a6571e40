/*
 * Single-method callback with no arguments, usable as a lambda.
 */
package com.nornezo.cs.viewinterface;

/**
 * A text animation (TextAnimUtils: the voice panel's words appearing one by one) has finished.
 */
public interface OnTextAnimFinishListener {
    void hasFinish();
}
