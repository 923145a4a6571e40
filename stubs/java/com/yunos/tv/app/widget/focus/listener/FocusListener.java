/*
 * Stand-in for the TV focus-widget library class of the same name (com.yunos.tv.app.widget, outside
 * code no registry serves): only the members the shopping SDK calls, on plain Android.
 */
package com.yunos.tv.app.widget.focus.listener;

import android.view.KeyEvent;

/** A view that takes part in the focus frame's moves. */
public interface FocusListener extends ItemListener {
    boolean preOnKeyDown(int keyCode, KeyEvent event);

    boolean canDraw();

    boolean isAnimate();

    boolean isScrolling();

    ItemListener getItem();

    void onFocusStart();

    void onFocusFinished();
}
