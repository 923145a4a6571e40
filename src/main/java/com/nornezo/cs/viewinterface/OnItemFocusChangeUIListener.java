/*
 * Single no-argument callback, onItemRequestFocus, for an item's focus request.
 */
package com.nornezo.cs.viewinterface;

public interface OnItemFocusChangeUIListener {
    void onItemRequestFocus();
}
