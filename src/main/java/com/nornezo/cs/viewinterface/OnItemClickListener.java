/*
 * Single-method callback usable as a lambda; data is an untyped Object that receivers cast.
 */
package com.nornezo.cs.viewinterface;

/**
 * A list row was clicked: its position and its data.
 */
public interface OnItemClickListener {
    void onItemClick(int pos, Object data);
}
