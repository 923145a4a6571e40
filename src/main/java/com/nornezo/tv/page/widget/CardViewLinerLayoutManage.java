/*
 * Linear layout manager that asks RecyclerView to lay out extra space equal to its own width
 * beyond the visible area, so off-screen cards are ready before they scroll in.
 */
package com.nornezo.tv.page.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CardViewLinerLayoutManage extends LinearLayoutManager {

    public CardViewLinerLayoutManage(Context context) {
        super(context);
    }

    public CardViewLinerLayoutManage(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        return getWidth();
    }
}
