package com.nornezo.tv.page.detail.dertailinterface;

import android.view.View;

public interface FocusSearchListener {
    /**
     * Reports a focus search leaving the item at position inside parent, in the given direction.
     */
    void onFocusSearch(View parent,int direction,int position);
}
