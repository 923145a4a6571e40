/*
 * Overrides how the list answers a child's request to be shown. Instead of scrolling just far
 * enough to reveal the rectangle, it always aligns the requesting row's top with the list's top
 * padding, scrolling at once or smoothly as the caller asks.
 */
package com.zalriria.tvvenue.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The KM venue's rows: a focused row is scrolled whole into view, from its top. */
public class KMVenueRecyclerView extends RecyclerView {
    public KMVenueRecyclerView(Context context) {
        super(context);
    }

    public KMVenueRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KMVenueRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        // The rect argument is ignored, so focus anywhere in a row aligns the whole row. Example:
        // row top 340, top padding 40, so dy 300 scrolls down; a row above the padding gives a
        // negative dy and scrolls up.
        int dy = child.getTop() - getPaddingTop();
        // A row already aligned reports that no scroll was done.
        if (dy == 0) {
            return false;
        }
        if (immediate) {
            scrollBy(0, dy);
        } else {
            smoothScrollBy(0, dy);
        }
        return true;
    }
}
