/*
 * Stand-in for the TV focus-widget library class of the same name (com.yunos.tv.app.widget, outside
 * code no registry serves): only the members the shopping SDK calls, on plain Android.
 */
package com.yunos.tv.app.widget.focus.listener;

import android.graphics.Rect;

/** A focus group whose children take focus in turn ("deep" focus). */
public interface DeepListener extends FocusListener {
    boolean canDeep();

    boolean hasDeepFocus();

    void onFocusDeeped(boolean deeped, int direction, Rect previouslyFocusedRect);

    void onItemSelected(boolean selected);

    void onItemClick();
}
