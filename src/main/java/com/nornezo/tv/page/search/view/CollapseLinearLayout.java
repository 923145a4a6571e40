/*
 * Slides its first child out of view when focus moves on into the rest of the layout, and slides
 * it back when focus returns to that child. Global focus changes trigger collapse and expand,
 * collapse() animates the first child's left margin, and dispatchKeyEvent turns Back into an
 * expand. Nested instances are found with a depth-first search. An outer layout leaves its own
 * state alone while a nested one is collapsed, so Back is offered to the inner layout first. Keys
 * are swallowed while an animation runs.
 */
package com.nornezo.tv.page.search.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.nornezo.tv.R;
import com.nornezo.tv.page.widget.MarginAnimHelper;
import com.nornezo.tv.util.ViewHelper;

public class CollapseLinearLayout extends LinearLayout implements ViewTreeObserver.OnGlobalFocusChangeListener {
    private static final int ANIM_DURATION = 400;
    private OnCollapseListener collapseListener;
    private boolean isCollapsed = false;
    /**
     * Set at the start of an animation and cleared by its listener. While it is true,
     * dispatchKeyEvent consumes every key.
     */
    private boolean isCollapsing = false;
    /**
     * First child, cached on first use by collapse, getLeftPartWidth or a global focus change.
     */
    private View leftChild = null;
    /**
     * When true, Back alone does not expand this layout, and a rightward move into the second
     * child focuses that container itself.
     */
    private boolean customRightFocus = false;
    private boolean collapseEnable;

    public CollapseLinearLayout(Context context) {
        this(context, null);
    }

    public CollapseLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollapseLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CollapseLinearLayout);
        // Index 0 of the CollapseLinearLayout styleable. Collapsing stays enabled unless the
        // attribute turns it off.
        collapseEnable = ta.getBoolean(0, true);
        ta.recycle();

        init();
    }

    private void init() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        // Listens for focus changes across the whole window, so onGlobalFocusChanged also runs for
        // changes outside this layout.
        getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (isCollapsing) {
            return true;
        }
        boolean handle = false;
        View nextFocus = null;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_BACK && isCollapsed) {
                // Back while collapsed: a collapsed nested layout gets the key first. Only if it
                // does not consume the key are both layouts expanded and focus moved to the first
                // child.
                CollapseLinearLayout childLayout = getInnerLayout(this);
                if (childLayout != null && childLayout.isCollapsed) {
                    boolean result = childLayout.dispatchKeyEvent(event);
                    if (result) {
                        return true;
                    }
                    childLayout.collapse(false);
                    collapse(false);
                    nextFocus = getLeftChild();
                    handle = true;
                } else if (!customRightFocus) {
                    collapse(false);
                    nextFocus = getLeftChild();
                    handle = true;
                }
                if (nextFocus != null) {
                    nextFocus.requestFocus(View.FOCUS_RIGHT);
                }
                if (handle) {
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void setCollapseEnable(boolean enable) {
        collapseEnable = enable;
    }

    public boolean isCollapsed() {
        return isCollapsed;
    }

    public boolean isCollapsing() {
        return this.isCollapsing;
    }

    public void collapse(boolean isCollapsed) {
        collapse(isCollapsed, ANIM_DURATION);
    }

    public void collapse(boolean isCollapsed, int duration) {
        // Does nothing when the layout is already in the requested state. Collapsing animates the
        // first child's left margin to minus its measured width: a 300 px child ends at -300 and
        // slides fully out. Expanding animates the margin back to 0. The listener is called when
        // the animation starts, not when it ends.
        if (this.isCollapsed == isCollapsed) {
            return;
        }
        this.isCollapsed = isCollapsed;
        int margin = 0;
        if (isCollapsed) {
            if (leftChild == null) {
                leftChild = getLeftChild();
            }
            if (leftChild != null) {
                margin = -leftChild.getMeasuredWidth();
            }
        }
        MarginAnimHelper animHelper = new MarginAnimHelper();
        animHelper.setAnimatorListener(() -> this.isCollapsing = false);
        isCollapsing = true;
        animHelper.withDuration(duration).withInterpolator(new AccelerateInterpolator()).addMarginAnimItem(leftChild, MarginAnimHelper.Direction.LEFT, margin).startAnim();
        if (collapseListener != null) {
            collapseListener.onCollapse(isCollapsed);
        }
    }

    public void setCustomRightFocus(boolean enable) {
        this.customRightFocus = enable;
    }

    /**
     * Uses the laid-out width and falls back to the measured width before layout has run. Returns
     * 0 when there is no child.
     */
    public int getLeftPartWidth() {
        if (leftChild == null) {
            leftChild = getLeftChild();
        }
        int w = 0;
        if (leftChild != null) {
            w = leftChild.getWidth();
        }
        if (w == 0 && leftChild != null) {
            w = leftChild.getMeasuredWidth();
        }
        return w;
    }

    private View getLeftChild() {
        if (getChildCount() <= 0) {
            return null;
        }
        return getChildAt(0);
    }

    private View getRightChild() {
        if (getChildCount() <= 1) {
            return null;
        }
        return getChildAt(1);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // When this container itself takes focus, it passes focus on to the first child.
        if (gainFocus && getLeftChild() != null) {
            leftChild.requestFocus();
        }
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        if (leftChild == null) {
            leftChild = getLeftChild();
        }
        // Reacts only while focus is inside this layout and collapsing is enabled.
        if (leftChild == null || !hasFocus() || !collapseEnable) {
            return;
        }
        if (oldFocus == null) {
            return;
        }
        boolean descendantOf = ViewHelper.isDescendantOf(this, oldFocus);
        CollapseLinearLayout childLayout = getInnerLayout(this);
        // Collapses when the previous focus was inside this layout and focus is now outside the
        // first child. Expands when focus lands back in the first child. Both actions are skipped
        // while a nested layout is collapsed, which leaves that layout in control.
        if (!isCollapsed && !leftChild.hasFocus() && descendantOf) {
            if (childLayout == null || !childLayout.isCollapsed()) {
                collapse(true);
            }
        } else if (isCollapsed && leftChild.hasFocus()) {
            if (childLayout == null || !childLayout.isCollapsed()) {
                collapse(false);
            }
        }
    }

    /**
     * Depth-first in child order. Returns the first CollapseLinearLayout below mView, not counting
     * mView itself, or null if there is none.
     */
    private CollapseLinearLayout getInnerLayout(View mView) {
        CollapseLinearLayout childLayout = null;
        if (mView instanceof ViewGroup) {
            ViewGroup viewGrop = ((ViewGroup) mView);
            for (int i = 0; i < viewGrop.getChildCount(); i++) {
                View child = viewGrop.getChildAt(i);
                if (child instanceof CollapseLinearLayout) {
                    return (CollapseLinearLayout) child;
                }
                childLayout = getInnerLayout(child);
                if (childLayout != null) {
                    return childLayout;
                }
            }
        }
        return childLayout;
    }

    /**
     * Handles a leftward move when the default candidate lies outside the child that holds focus.
     * A collapsed nested layout inside that child resolves the move itself. A child at index 2 or
     * higher sends focus to its previous sibling, so focus in child 2 goes to child 1. Otherwise
     * the default candidate is used.
     */
    private View selfFocusSearch(View focused, int direction) {
        View neighbourView = FocusFinder.getInstance().findNextFocus(this, focused, direction);
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.hasFocus() && !ViewHelper.isDescendantOf(child, neighbourView)) {
                CollapseLinearLayout childLayout = getInnerLayout(child);
                if (childLayout != null && childLayout.isCollapsed) {
                    return childLayout.selfFocusSearch(focused, direction);
                }
                if (i > 1) {
                    return getChildAt(i - 1);
                }
            }
        }
        return neighbourView;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View neighbourView = super.focusSearch(focused, direction);
        View rightChild = getRightChild();
        if (direction == View.FOCUS_LEFT && ViewHelper.isDescendantOf(this, neighbourView)) {
            return selfFocusSearch(focused, direction);
        } else if (direction == View.FOCUS_RIGHT && customRightFocus && ViewHelper.isDescendantOf(rightChild, neighbourView) && rightChild instanceof ViewGroup) {
            return rightChild;
        } else {
            return neighbourView;
        }
    }

    public void setOnCollapseListener(OnCollapseListener listener) {
        collapseListener = listener;
    }

    public interface OnCollapseListener {
        void onCollapse(boolean isCollapsed);
    }
}
