/*
 * Gives every RecyclerView item the same spacing on its left, right and bottom, with no space on
 * top.
 */
package com.yunos.tvbuyview.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Both sides are padded, so neighbouring items end up 2 × spacing apart; for example,
        // spacing 2 gives 4 px.
        outRect.left = spacing;
        outRect.top = 0;
        outRect.right = spacing;
        outRect.bottom = spacing;
    }
}
