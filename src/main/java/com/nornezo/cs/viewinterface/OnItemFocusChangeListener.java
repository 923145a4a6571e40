/*
 * Single-method callback usable as a lambda, called both on gaining and on losing focus.
 */
package com.nornezo.cs.viewinterface;

/**
 * A list row gained or lost focus.
 */
public interface OnItemFocusChangeListener {
    void onFocusChange(int pos, boolean hasFocus);
}
