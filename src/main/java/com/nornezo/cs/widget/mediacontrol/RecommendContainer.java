/*
 * A HorizontalListView that stores how many items should be in view, and turns a focused child
 * view into its index before passing it on to the base class.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.view.View;

import com.nornezo.cs.widget.HorizontalListView;

/** The row of recommendations under the player: showItemCount of them in view, the focused one kept in view. */
public class RecommendContainer extends HorizontalListView {

    /**
     * Defaults to 4; this class only stores it and hands it out.
     */
    private int showItemCount = 4;

    public RecommendContainer(Context context) {
        super(context);
    }

    public void setShowItemCount(int showItemCount) {
        this.showItemCount = showItemCount;
    }

    public int getShowItemCount() {
        return showItemCount;
    }

    /** The item that has the focus now (null: none). */
    public void setFocusedItemIndex(View view) {
        // Passes -1 when the view is null or is not one of the current children.
        setFocusedItemIndex(view, view == null ? -1 : indexOfItem(view));
    }

    private int indexOfItem(View view) {
        // Walks the children until getChildAt gives null, so the index counts attached child
        // views, not positions in the adapter.
        for (int i = 0; getChildAt(i) != null; i++) {
            if (getChildAt(i) == view) {
                return i;
            }
        }
        return -1;
    }
}
