/*
 * A custom View that draws its adapter's items as a vertical strip around currentItem, shifted by
 * a pixel offset while it scrolls. The WheelScroller reports deltas through scrollListener, and
 * doScroll adds them to scrollingOffset. Each time a whole item height has passed, doScroll moves
 * currentItem and takes that height back off the offset. Every onDraw rebuilds itemsLayout from
 * the adapter and translates the canvas so the current item sits in the middle. An adapter must be
 * set and hold items before anything is drawn.
 */
package com.zalriria.tvgame.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A slot-machine wheel: shows visibleItems items of its adapter around the current one and turns by
 * scroll(items, time). Cyclic wheels wrap around the adapter's items.
 */
public class WheelView extends View {
    /**
     * The view registers dataObserver on the adapter it holds and unregisters it from the one it
     * replaces, so only one adapter is observed at a time.
     */
    private WheelAdapter viewAdapter;
    private int currentItem;
    /**
     * rebuildItems lays out this count plus one extra item above and one below; for example, 3
     * gives 5 views.
     */
    private int visibleItems = 3;
    private boolean cyclic;
    /**
     * Zero means no item height has been measured yet. Once a height is cached it is never reset,
     * even when the adapter changes.
     */
    private int itemHeight;
    /**
     * Offset in pixels. A positive offset moves the items down, and doScroll turns it into a
     * smaller currentItem. On cyclic wheels doScroll keeps it between minus one and plus one item
     * height.
     */
    private int scrollingOffset;
    private boolean scrollingPerformed;
    /**
     * Adapter position of the first child in itemsLayout, which may be negative or past the end;
     * onDraw uses it to find the current child.
     */
    private int firstItem;
    private final LinearLayout itemsLayout;
    private final ItemRecycler recycler = new ItemRecycler(this);
    private final WheelScroller scroller;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    /**
     * Any data change clears the views and the offset, so the next draw starts again from
     * currentItem.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel();
        }

        @Override
        public void onInvalidated() {
            invalidateWheel();
        }
    };

    private final WheelScroller.ScrollListener scrollListener = new WheelScroller.ScrollListener() {
        @Override
        public void onScrollStarted() {
            // Marks that a scroll is running, so the finished callback fires only once per scroll
            // that has started.
            scrollingPerformed = true;
            // Listeners are called from a copy of the list, so a listener that adds another
            // listener during the call cannot break the loop.
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(WheelView.this);
            }
        }

        @Override
        public void onScroll(int delta) {
            doScroll(delta);
        }

        @Override
        public void onScrollFinished() {
            if (scrollingPerformed) {
                scrollingPerformed = false;
                // Clearing the offset snaps the drawing onto currentItem, dropping any part of an
                // item height that is left.
                scrollingOffset = 0;
                invalidate();
                for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                    listener.onScrollingFinished(WheelView.this);
                }
            }
        }

        @Override
        public void onFlingFinished() {
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    /**
     * itemsLayout is never attached to a parent; it is measured, laid out and drawn by hand in
     * onDraw.
     */
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroller = new WheelScroller(context, scrollListener);
    }

    public WheelAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(WheelAdapter adapter) {
        // Unregistering first keeps a replaced adapter from still invalidating this view.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        invalidateWheel();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidateWheel();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // With no items, the index is stored unchecked, even if it is negative.
        if (viewAdapter == null || viewAdapter.getCount() == 0) {
            currentItem = index;
            return;
        }
        int count = viewAdapter.getCount();
        if (index < 0 || index >= count) {
            // A non-cyclic wheel ignores an index outside the range. A cyclic wheel wraps it, so
            // with 5 items -1 becomes 4 and 7 becomes 2.
            if (!cyclic) return;
            index = ((index % count) + count) % count;
        }
        // The offset is not reset here, so a jump made during a scroll keeps the partial offset.
        if (index != currentItem) {
            currentItem = index;
            invalidate();
        }
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /** Turns the wheel on by itemsToScroll items in time ms. */
    public void scroll(int itemsToScroll, int time) {
        // The current offset is subtracted, so a scroll started mid-item ends on an item edge. For
        // example, with height 100 and offset 30, scroll(3, t) asks for 270 pixels.
        scroller.startScroll(itemsToScroll * getItemHeight() - scrollingOffset, time);
    }

    public void stopScrolling() {
        scroller.stopScroll();
        scroller.notifyFinished();
    }

    private void invalidateWheel() {
        // Called when the adapter or cyclic setting changes and on data changes. It drops all item
        // views and the offset, but keeps the cached item height.
        recycler.clear();
        itemsLayout.removeAllViews();
        scrollingOffset = 0;
        invalidate();
    }

    private void doScroll(int delta) {
        // The delta is added before the empty check, so with no items the offset still grows while
        // currentItem stays the same.
        scrollingOffset += delta;
        int height = getItemHeight();
        // Division truncates toward zero, so only whole item heights move the current item. For
        // example, with height 100, 250 gives 2 and -150 gives -1.
        int count = scrollingOffset / height;
        int pos = currentItem - count;
        int itemCount = viewAdapter == null ? 0 : viewAdapter.getCount();
        if (itemCount == 0) return;
        int offset = scrollingOffset;
        if (cyclic) {
            // Cyclic wraps the position. For example, with 5 items, currentItem 1 and 250 pixels
            // give pos -1, which becomes 4.
            pos = ((pos % itemCount) + itemCount) % itemCount;
        } else if (pos < 0) {
            // At the top, only currentItem items are taken off the offset. For example, with
            // currentItem 1, height 100 and delta 250, pos is 0 and the offset left is 150.
            count = currentItem;
            pos = 0;
        } else if (pos >= itemCount) {
            // At the bottom, the same clamp keeps the position at the last item, and the rest of
            // the offset stays in scrollingOffset.
            count = currentItem - itemCount + 1;
            pos = itemCount - 1;
        }
        if (pos != currentItem) {
            currentItem = pos;
        }
        // The items passed are taken off the offset. For example, on a cyclic wheel with
        // currentItem 2, height 100 and delta 250, currentItem becomes 0 and the offset becomes
        // 50.
        scrollingOffset = offset - count * height;
        invalidate();
    }

    private int getItemHeight() {
        // A cached height is reused for the rest of the view's life.
        if (itemHeight != 0) return itemHeight;
        // The first laid-out child's measured height is cached and becomes the height of every
        // item.
        if (itemsLayout.getChildCount() > 0 && itemsLayout.getChildAt(0).getMeasuredHeight() > 0) {
            itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
            return itemHeight;
        }
        // Before any child is measured, the height is the view height divided by visibleItems and
        // is not cached; 300 by 3 gives 100. It is never below 1, so the division in doScroll is
        // never by zero.
        return Math.max(1, getHeight() / Math.max(1, visibleItems));
    }

    /** Puts the items from one before to one after the visible ones into the items layout. */
    private void rebuildItems() {
        int count = viewAdapter.getCount();
        // The window starts one item beyond the visible half. For example, with visibleItems 3 and
        // currentItem 5, first is 3 and positions 3 to 7 are built.
        int half = visibleItems / 2 + 1;
        int first = currentItem - half;
        int total = visibleItems + 2;
        WheelRange range = WheelRange.getInstance();
        range.setRange(first, total);
        firstItem = recycler.recycle(itemsLayout, firstItem, range);
        // The layout is emptied after recycling, so each draw fills it with new views from the
        // adapter.
        recycler.clear();
        itemsLayout.removeAllViews();
        for (int i = first; i < first + total; i++) {
            View view;
            if (cyclic || (i >= 0 && i < count)) {
                // count is above zero here because onDraw returns early on an empty adapter. The
                // wrap turns -2 with 4 items into 2, so a cyclic wheel shows the end items above
                // the start.
                view = viewAdapter.getView(((i % count) + count) % count, null, itemsLayout);
            } else {
                // A non-cyclic wheel fills places outside the range with the adapter's drop-down
                // view.
                view = viewAdapter.getDropDownView(null, itemsLayout);
            }
            // A null view becomes an empty View, so each child index still equals its position
            // minus first.
            if (view == null) view = new View(getContext());
            itemsLayout.addView(view);
        }
        firstItem = first;
        int width = getWidth();
        // Exact width and unspecified height let each child take its own height, which
        // getItemHeight then reads from the first child.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || viewAdapter.getCount() == 0) return;
        rebuildItems();
        int height = getItemHeight();
        // This centres the current item. For example, with currentItem 5, firstItem 3, item height
        // 100 and view height 300, top is 200 + (100 - 300) / 2 = 100, which puts item 5 at 100 to
        // 200 before the offset is added.
        int top = (currentItem - firstItem) * height + (height - getHeight()) / 2;
        canvas.save();
        canvas.translate(0, -top + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // An exact height is used as given. Otherwise one measured item times visibleItems is
        // used, capped by an AT_MOST limit; for example, 80 × 3 = 240, and a limit of 200 gives
        // 200.
        if (heightMode != MeasureSpec.EXACTLY && viewAdapter != null && viewAdapter.getCount() > 0) {
            View item = viewAdapter.getView(currentItem, null, itemsLayout);
            item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int wanted = item.getMeasuredHeight() * visibleItems;
            height = heightMode == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(width, height);
    }
}
