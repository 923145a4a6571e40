/*
 * WheelView asks an adapter for the item count, then builds each item's view once, always passing
 * a null convertView.
 */
package com.nornezo.cs.widget.wheelview;

import android.view.View;
import android.view.ViewGroup;

/** The items of a WheelView: how many, and the view of each. */
public abstract class AbstractWheelAdapter {

    public abstract int getCount();

    public abstract View getView(int index, View convertView, ViewGroup parent);
}
