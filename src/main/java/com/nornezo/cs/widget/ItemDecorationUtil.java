/*
 * Registers itself on the given list in the constructor, so creating it is enough to apply it.
 */
package com.nornezo.cs.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Puts a space (dp) between the items of a RecyclerView: it adds itself to the list as it is made. */
public class ItemDecorationUtil extends RecyclerView.ItemDecoration {

    private final int space;

    public ItemDecorationUtil(RecyclerView recyclerView, int spaceDp) {
        space = (int) (spaceDp * recyclerView.getResources().getDisplayMetrics().density);
        recyclerView.addItemDecoration(this);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item but the first gets the space on its left: spaceDp 8 at density 2 gives 16 px
        // gaps.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = space;
        }
    }
}
