/*
 * Extends RecyclerView for D-pad use. A D-pad key on a focused child is first offered to the
 * search listener with its direction and adapter position; if the listener returns true, the list
 * does not move the focus. When a child takes the focus, the list scrolls so the child plus a
 * share of its size stays inside. That child is drawn last so it overlaps its neighbours, and the
 * shadow drawable is painted around it in the foreground, widened by the drawable's padding.
 */
package com.nornezo.widgets.focuswidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.nornezo.widgets.tools.AnimTools;

/**
 * A RecyclerView for the remote control: it draws a focus shadow around the focused item, draws that
 * item over its neighbours, offers a key that moves the focus to the ItemViewFocusSearchListener first,
 * and scrolls a focused item into view with an extra share of its size (setExtraMove).
 */
public class FocusRecyclerView extends RecyclerView {

    /** Asked before the focus leaves an item by a key: true keeps the key. */
    public interface ItemViewFocusSearchListener {
        boolean onItemViewFocusSearch(FocusRecyclerView parent, View focused, int direction, int position, KeyEvent event);
    }

    private ItemViewFocusSearchListener itemViewFocusSearchListener;
    private Drawable focusShadowDrawable;
    private double extraMove = 0;
    /**
     * The shadow drawable's padding, read when the drawable is set; it widens the shadow beyond
     * the focused child on each side.
     */
    private final Rect shadowPadding = new Rect();

    public FocusRecyclerView(Context context) {
        this(context, null);
    }

    public FocusRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Drawing-order control lets getChildDrawingOrder put the focused child last;
        // setWillNotDraw(false) makes the view run its own draw pass.
        setChildrenDrawingOrderEnabled(true);
        setWillNotDraw(false);
    }

    public void setItemViewFocusSearchListener(ItemViewFocusSearchListener listener) {
        itemViewFocusSearchListener = listener;
    }

    public void setFocusShadowDrawable(Drawable drawable) {
        focusShadowDrawable = drawable;
        if (drawable != null) {
            drawable.getPadding(shadowPadding);
        }
        invalidate();
    }

    /** The share of an item's size scrolled beyond it when it takes the focus (0.9: almost the next item). */
    public void setExtraMove(double extraMove) {
        this.extraMove = extraMove;
    }

    /** The adapter position of the first item shown (-1: none). */
    public int getFirstVisiblePosition() {
        // Child 0 is the first laid-out child, not a fixed adapter position.
        return getChildCount() == 0 ? -1 : getChildAdapterPosition(getChildAt(0));
    }

    /** The adapter position of the last item shown (-1: none). */
    public int getLastVisiblePosition() {
        return getChildCount() == 0 ? -1 : getChildAdapterPosition(getChildAt(getChildCount() - 1));
    }

    /** No add, move or change animations. */
    public void closeAllAnim() {
        setItemAnimator(null);
    }

    public void shockAnimX(View view) {
        AnimTools.shockX(view).start();
    }

    public void shockAnimY(View view) {
        view.startAnimation(AnimTools.shakeUp2Down());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // getFocusedChild is the direct child that holds the focus, so a focused view nested
        // inside an item reports that item.
        View focused = getFocusedChild();
        if (itemViewFocusSearchListener != null && focused != null) {
            int direction;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT: direction = FOCUS_LEFT; break;
                case KeyEvent.KEYCODE_DPAD_RIGHT: direction = FOCUS_RIGHT; break;
                case KeyEvent.KEYCODE_DPAD_UP: direction = FOCUS_UP; break;
                case KeyEvent.KEYCODE_DPAD_DOWN: direction = FOCUS_DOWN; break;
                default: direction = 0;
            }
            // Keys other than the four D-pad directions skip the listener and go to the default
            // handling.
            if (direction != 0 && itemViewFocusSearchListener.onItemViewFocusSearch(this, focused, direction,
                    getChildAdapterPosition(focused), event)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // With extraMove 0.5, a 200 px wide child gets an extra 100 px. With its right edge at
        // 1000 in an 1100 px list, 1000 + 100 > 1100 is false, so there is no scroll. With its
        // right edge at 1050, the list scrolls by 1050 + 100 - 1100 = 50 px.
        if (extraMove > 0 && child != null && getLayoutManager() != null) {
            if (getLayoutManager().canScrollHorizontally()) {
                int extra = (int) (child.getWidth() * extraMove);
                if (child.getRight() + extra > getWidth()) {
                    smoothScrollBy(child.getRight() + extra - getWidth(), 0);
                } else if (child.getLeft() - extra < 0) {
                    smoothScrollBy(child.getLeft() - extra, 0);
                }
            } else {
                // A list that does not scroll horizontally is treated as vertical and uses heights
                // and top and bottom edges in the same way.
                int extra = (int) (child.getHeight() * extraMove);
                if (child.getBottom() + extra > getHeight()) {
                    smoothScrollBy(0, child.getBottom() + extra - getHeight());
                } else if (child.getTop() - extra < 0) {
                    smoothScrollBy(0, child.getTop() - extra);
                }
            }
        }
        // Redraws so the drawing order and the shadow follow the new focused child.
        invalidate();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Swaps the focused child with the last drawing slot. With 4 children and the focus at
        // index 1, the order is 0, 3, 2, 1, so the focused child is drawn on top and the child it
        // replaced takes its slot.
        int focused = indexOfChild(getFocusedChild());
        // With no focused child (index -1), the normal order is kept.
        if (focused < 0) {
            return i;
        }
        if (i == childCount - 1) {
            return focused;
        }
        return i == focused ? childCount - 1 : i;
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
        View focused = getFocusedChild();
        if (focusShadowDrawable != null && focused != null && hasFocus()) {
            // With a padding of 20 px on each side, a child spanning 100 to 300 horizontally gets
            // a shadow from 80 to 320.
            focusShadowDrawable.setBounds(focused.getLeft() - shadowPadding.left, focused.getTop() - shadowPadding.top,
                    focused.getRight() + shadowPadding.right, focused.getBottom() + shadowPadding.bottom);
            focusShadowDrawable.draw(canvas);
        }
    }
}
