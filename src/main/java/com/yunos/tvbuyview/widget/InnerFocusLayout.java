/*
 * A RelativeLayout row that keeps its own selected child, marked with setSelected and kept apart
 * from Android focus. resetInnerFocus, moveInnerFocus and performInnerClick are driven from
 * outside by the list's key handling. Every change of selection goes through select, which clears
 * the old view before marking the new one and tells the listener about both. The ItemListener
 * methods give the focus list fixed answers for drawing the row's focus.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yunos.tv.app.widget.focus.listener.ItemListener;
import com.yunos.tv.app.widget.focus.params.FocusRectParams;
import com.yunos.tv.app.widget.focus.params.Params;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of a focus list whose own buttons take the selection in turn while the row is focused
 * (inner focus): the first focus view (or the first focusable child) starts selected, the arrow keys
 * that {@link #canHandleKey} accepts move it to the nearest focusable child that way, and Enter
 * clicks it.
 */
public class InnerFocusLayout extends RelativeLayout implements ItemListener {

    /**
     * Called once for the view losing the selection and once for the view gaining it, each time
     * with the other view as the third argument.
     */
    public interface OnInnerItemSelectedListener {
        void onInnerItemSelected(View view, boolean selected, View lastSelectedView);
    }

    protected FocusRectParams focusRectParams = new FocusRectParams();
    /**
     * Returned unchanged by getParams; every row starts with these values unless a subclass
     * replaces them.
     */
    protected Params params = new Params(1.05f, 1.05f, 10, null, true, 20, null);
    private OnInnerItemSelectedListener innerItemSelectedListener;
    /**
     * The inner selected child; null before the first reset and after clearInnerFocus.
     */
    private View selectedView;

    public InnerFocusLayout(Context context) {
        super(context);
    }

    public InnerFocusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerFocusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnInnerItemSelectedListener(OnInnerItemSelectedListener listener) {
        innerItemSelectedListener = listener;
    }

    /** The view that takes the selection when the row is entered; null: the first focusable one. */
    protected View getFirstFocusView() {
        // Subclasses override this to choose the entry view; the base returns null.
        return null;
    }

    /**
     * Only left and right by default; subclasses that also accept up and down reach the other
     * branches of nearest.
     */
    public boolean canHandleKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
    }

    public View getSelectedView() {
        return selectedView;
    }

    /** Selection back to the first focus view. */
    public void resetInnerFocus() {
        View first = getFirstFocusView();
        if (first == null) {
            // Falls back to the first visible focusable or clickable descendant in child order;
            // with none, the selection is cleared.
            List<View> views = focusableChildren();
            first = views.isEmpty() ? null : views.get(0);
        }
        select(first);
    }

    /** Moves the selection by the key; false when there is nowhere to go that way. */
    public boolean moveInnerFocus(int keyCode) {
        if (!canHandleKey(keyCode)) {
            return false;
        }
        // Without a selection, the key moves nothing; it only selects the entry view and reports
        // true if one exists.
        if (selectedView == null) {
            resetInnerFocus();
            return selectedView != null;
        }
        View next = nearest(keyCode);
        // No child lies wholly on that side, so the selection stays and the key is left to the
        // list.
        if (next == null) {
            return false;
        }
        select(next);
        return true;
    }

    public boolean performInnerClick() {
        // Returns what performClick reports for the selected view; with no selection it gives
        // false.
        return selectedView != null && selectedView.performClick();
    }

    public void clearInnerFocus() {
        select(null);
    }

    private void select(View view) {
        View last = selectedView;
        // Reselecting the current view makes no calls, so the listener never sees a pair for the
        // same view.
        if (last == view) {
            return;
        }
        selectedView = view;
        if (last != null) {
            // The old view is cleared and reported before the new one is marked.
            last.setSelected(false);
            if (innerItemSelectedListener != null) {
                innerItemSelectedListener.onInnerItemSelected(last, false, view);
            }
        }
        if (view != null) {
            view.setSelected(true);
            if (innerItemSelectedListener != null) {
                innerItemSelectedListener.onInnerItemSelected(view, true, last);
            }
        }
    }

    private View nearest(int keyCode) {
        // Picks the candidate with the smallest gap in the key's direction and ignores any offset
        // on the other axis. Example, moving right from a view spanning 100 to 200: a child
        // starting at 220 (gap 20) beats one starting at 300 (gap 100), and one starting at 150
        // overlaps and is skipped. On equal gaps, the earlier child wins.
        Rect from = rectOf(selectedView);
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (View view : focusableChildren()) {
            if (view == selectedView) {
                continue;
            }
            Rect to = rectOf(view);
            int distance;
            switch (keyCode) {
                // -1 marks a child that is not wholly on that side.
                case KeyEvent.KEYCODE_DPAD_LEFT: distance = to.right <= from.left ? from.left - to.right : -1; break;
                case KeyEvent.KEYCODE_DPAD_RIGHT: distance = to.left >= from.right ? to.left - from.right : -1; break;
                case KeyEvent.KEYCODE_DPAD_UP: distance = to.bottom <= from.top ? from.top - to.bottom : -1; break;
                default: distance = to.top >= from.bottom ? to.top - from.bottom : -1; break;
            }
            if (distance >= 0 && distance < bestDistance) {
                bestDistance = distance;
                best = view;
            }
        }
        return best;
    }

    private Rect rectOf(View view) {
        Rect rect = new Rect();
        // The drawing rect is in the view's own coordinates. Offsetting it puts every rect in this
        // layout's frame so they can be compared, which requires the view to be a descendant of
        // this layout.
        view.getDrawingRect(rect);
        offsetDescendantRectToMyCoords(view, rect);
        return rect;
    }

    private List<View> focusableChildren() {
        List<View> views = new ArrayList<>();
        collect(this, views);
        return views;
    }

    private void collect(ViewGroup group, List<View> views) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            // A focusable or clickable child is taken whole, and its own children are not
            // searched; hidden or gone children are skipped with their subtrees.
            if (child.isFocusable() || child.isClickable()) {
                views.add(child);
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child, views);
            }
        }
    }

    @Override
    public FocusRectParams getFocusParams() {
        Rect rect = new Rect();
        getFocusedRect(rect);
        // Rebuilds the rect from the currently focused area on each call and reuses one params
        // object.
        focusRectParams.set(rect, 0.5f, 0.5f);
        return focusRectParams;
    }

    @Override
    public Params getParams() {
        return params;
    }

    @Override
    public int getItemWidth() {
        return getWidth();
    }

    @Override
    public int getItemHeight() {
        return getHeight();
    }

    @Override
    public Rect getManualPadding() {
        return null;
    }

    @Override
    public Rect getClipFocusRect() {
        return null;
    }

    /**
     * Fixed answers: no scaling, no focus background, no manual padding or clip, and always
     * finished; the two draw hooks below do nothing.
     */
    @Override
    public boolean isScale() {
        return false;
    }

    @Override
    public boolean isFocusBackground() {
        return false;
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    public void drawBeforeFocus(Canvas canvas) {
    }

    @Override
    public void drawAfterFocus(Canvas canvas) {
    }
}
