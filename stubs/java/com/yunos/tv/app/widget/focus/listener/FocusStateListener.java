/*
 * Stand-in for the TV focus-widget library class of the same name (com.yunos.tv.app.widget, outside
 * code no registry serves): only the members the shopping SDK calls, on plain Android.
 */
package com.yunos.tv.app.widget.focus.listener;

import android.view.View;

/** Told when the focus frame starts and ends its move onto a view. */
public interface FocusStateListener {
    void onFocusStart(View view, View parent);

    void onFocusFinished(View view, View parent);
}
