/*
 * WheelView calls this on every selection move and on every focus change; in the focus case
 * oldView is null.
 */
package com.nornezo.cs.widget.wheelview;

import android.view.View;

/** A wheel's selected item changed (or the wheel's focus did): the item left and the item selected. */
public interface OnWheelItemSelectedListener {
    void onItemSelected(WheelView wheel, View oldView, View newView);
}
