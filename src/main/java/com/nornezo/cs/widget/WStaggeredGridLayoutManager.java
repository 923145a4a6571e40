/*
 * When focus search finds no next view up or down, scrolls the given RecyclerView by half its
 * height in that direction. The result is then left to the staggered grid's own handling, so more
 * items are laid out for a later search.
 */
package com.nornezo.cs.widget;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * A staggered grid for a list moved by the remote: a focus search that leaves the laid-out items scrolls the list
 * on by a screen's part, so the next items come.
 */
public class WStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    private final RecyclerView recyclerView;

    public WStaggeredGridLayoutManager(int spanCount, int orientation, RecyclerView recyclerView) {
        super(spanCount, orientation);
        this.recyclerView = recyclerView;
    }

    @Override
    public View onFocusSearchFailed(View focused, int direction, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (direction == View.FOCUS_DOWN || direction == View.FOCUS_UP) {
            // Half the list's height, so a 1080 px list moves 540 px per failed search.
            int dy = recyclerView.getHeight() / 2;
            recyclerView.scrollBy(0, direction == View.FOCUS_DOWN ? dy : -dy);
        }
        return super.onFocusSearchFailed(focused, direction, recycler, state);
    }
}
