/*
 * Extends RecyclerView for D-pad use, without item animations. Every key that reaches the list
 * while a child holds the focus and an adapter is set is offered to the
 * ItemViewFocusSearchListener, not only D-pad keys. The listener gets the item count and the
 * child's adapter position, and returning true stops the list's own key handling. The focused
 * child is drawn last, over its neighbours, and the IRecyclerView shakes come from AnimTools.
 */
package com.nornezo.widgets.focuswidget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.nornezo.widgets.tools.AnimTools;

/**
 * A RecyclerView for the remote control: the focused item is drawn over its neighbours, a key that
 * would take the focus off an item is first offered to the ItemViewFocusSearchListener, and items
 * shake at the list's edges.
 */
public class TvRecyclerView extends RecyclerView implements IRecyclerView {

    private ItemViewFocusSearchListener itemViewFocusSearchListener;

    public TvRecyclerView(Context context) {
        this(context, null);
    }

    public TvRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setChildrenDrawingOrderEnabled(true);
        // Without an item animator, changed items appear at once, with no add, move or change
        // animations.
        setItemAnimator(null);
    }

    public void setItemViewFocusSearchListener(ItemViewFocusSearchListener listener) {
        itemViewFocusSearchListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View focused = getFocusedChild();
        if (itemViewFocusSearchListener != null && focused != null && getAdapter() != null
                && itemViewFocusSearchListener.onItemViewFocusSearch(this, focused, getAdapter().getItemCount(),
                getChildAdapterPosition(focused), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Same order as in FocusRecyclerView: the focused child and the last child swap drawing
        // slots, so 3 children with the focus on child 0 draw as 2, 1, 0.
        int focused = indexOfChild(getFocusedChild());
        if (focused < 0) {
            return i;
        }
        if (i == childCount - 1) {
            return focused;
        }
        return i == focused ? childCount - 1 : i;
    }

    @Override
    public void shockAnimX(View view) {
        AnimTools.shockX(view).start();
    }

    @Override
    public void shockAnimY(View view) {
        view.startAnimation(AnimTools.shakeUp2Down());
    }
}
