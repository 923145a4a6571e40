package com.nornezo.tv.page.detail.dertailinterface;

import android.view.View;

public interface FocusSearchListener {
    /**
     * Reports a focus search leaving the focused item, at its adapter position, in the given
     * direction.
     */
    void onFocusSearch(View focused,int position,int direction);
}
