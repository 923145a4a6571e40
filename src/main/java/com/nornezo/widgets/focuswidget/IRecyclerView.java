/*
 * Lets a focus listener shake an item horizontally or vertically without knowing the list's class.
 */
package com.nornezo.widgets.focuswidget;

import android.view.View;

/**
 * A TV list that can shake an item to tell the user the focus is at its edge.
 */
public interface IRecyclerView {

    void shockAnimX(View view);

    void shockAnimY(View view);
}
