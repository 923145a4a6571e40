/*
 * Stand-in for the TV focus-widget library class of the same name (com.yunos.tv.app.widget, outside
 * code no registry serves): only the members the shopping SDK calls, on plain Android.
 */
package com.yunos.tv.app.widget.focus.listener;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.yunos.tv.app.widget.focus.params.FocusRectParams;
import com.yunos.tv.app.widget.focus.params.Params;

/** An item that the focus frame can sit on: its size, focus box and scale settings. */
public interface ItemListener {
    FocusRectParams getFocusParams();

    Params getParams();

    int getItemWidth();

    int getItemHeight();

    Rect getManualPadding();

    Rect getClipFocusRect();

    boolean isScale();

    boolean isFocusBackground();

    boolean isFinished();

    void drawBeforeFocus(Canvas canvas);

    void drawAfterFocus(Canvas canvas);
}
