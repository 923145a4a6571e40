package com.nornezo.tvplayersdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import java.util.ArrayList;

/**
 * Vertical list of text items. The selected item is centred vertically,
 * highlighted with a text shadow and framed by a focus drawable.
 */
public class SidePanelNavigator extends FrameLayout {

    int selectedIndex;
    private int focusResId = R.drawable.left_side_panel_focus;
    private boolean drawFocusOnTop = true;
    private boolean pendingFocus = false;
    private Paint paint = new Paint();

    public SidePanelNavigator(Context context) {
        super(context);
        init(context);
    }

    public SidePanelNavigator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SidePanelNavigator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Maps position+offset into 0..count-1, wrapping both ways; an empty list yields 0. For a
     * negative offset, count is added so Java's signed % stays non-negative: count 5, position 0,
     * offset -1 gives (0 - 1 + 5) % 5 = 4.
     */
    final int wrapIndex(int count, int position, int offset){
        if (count == 0){
            return 0;
        }
        return offset > 0
                ? (position + offset) % count
                : (position + (offset % count) + count) % count;
    }

    private void init(Context context) {
        // default selection
        selectedIndex = -1;
    }


    /**
     * Returns the view that is currently selected.
     */
    public View getSelectedView(){
        return (-1 == selectedIndex) ? null : getChildAt(selectedIndex);
    }

    /**
     * Returns the index of the view that is currently selected.
     */
    public int getSelectedViewIndex(){
        return selectedIndex;
    }

    /**
     * Arranges all of the child views of the navigator. The selected view
     * is centred vertically, with the views before it stacked above and
     * the views after it stacked below. There is no scrolling.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int childCount = getChildCount();

        // Ensure an item is selected once there are children.
        if (-1 == selectedIndex){
            if (getChildCount() <= 0){
                super.onLayout(changed, left, top, right, bottom);
                return;
            }
            selectedIndex = 0;
            setTextShadow(getChildAt(selectedIndex), true);
        }

        if (childCount > 0){
            layoutChildren(changed, left, top, right, bottom);
        }
    }

    /**
     * Positions all of the child views around the selected item.
     */
    private void layoutChildren(boolean changed, int left, int top, int right, int bottom) {

        final View selectedView = getChildAt(selectedIndex);
        // Centres the selection in the navigator's height: height 400 with a 60px child gives a
        // top of 170.
        final int selectedTop = ((bottom - top) / 2) - (selectedView.getMeasuredHeight() / 2);
        final int childCount = getChildCount();
        selectedView.layout(getPaddingLeft(), selectedTop, getPaddingRight() + selectedView.getMeasuredWidth(), selectedTop + selectedView.getMeasuredHeight());

        // First layout the views before the selected item (at least one)
        int upperTop = selectedTop;
        int i = 1;
        // Runs at least once, so a view is always placed above the selection. The count above is
        // max(1, childCount/2 - 1) and the rest go below: 6 children give 2 above and 3 below, 5
        // children give 1 above and 3 below.
        do {
            final View child = getChildAt(wrapIndex(childCount, selectedIndex, -i));
            child.layout(getPaddingLeft(), upperTop - child.getMeasuredHeight(), getPaddingRight() + child.getMeasuredWidth(), upperTop);
            upperTop -= child.getMeasuredHeight();
            i++;
        } while (i < (childCount / 2));

        // Then the remaining views, which appear after
        int lowerTop = selectedTop + selectedView.getMeasuredHeight();
        // Counts forward from the selection, so items after it wrap from the last index back to 0.
        int offset = 0;
        for (; i < childCount ; i++) {
            offset++;
            final View child = getChildAt(wrapIndex(childCount, selectedIndex, offset));
            child.layout(getPaddingLeft(), lowerTop, getPaddingRight() + child.getMeasuredWidth(), lowerTop + child.getMeasuredHeight());
            lowerTop += child.getMeasuredHeight();
        }
    }

    public void setNavigatorChildrenModel(ArrayList<NavigatorItem> model) {
        // A null model leaves the existing children in place.
        if (model != null) {
            removeAllViews();
            if (selectedIndex >= model.size()) {
                selectedIndex = -1;
            }

            for (int i = 0; i < model.size(); i++) {
                NavigatorItem rowItem = model.get(i);
                TextView childView = new TextView(getContext());
                childView.setText(rowItem.getTitle());
                childView.setTextColor(Color.WHITE);
                childView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                int h_padding = 10;
                int t_padding = 15;
                int b_padding = 15;
                // These padding values are in pixels, while the text size is in scaled pixels.
                childView.setPadding(h_padding, t_padding, h_padding, b_padding);
                childView.setGravity(Gravity.CENTER);
                childView.setTag(rowItem);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                addView(childView, layoutParams);
            }
            requestLayout();
        }
    }

    /**
     * Selects the next item, wrapping around after the last one, and
     * lays the views out again around it.
     */
    public void selectNext(){
        final int index = wrapIndex(getChildCount(), selectedIndex, + 1);

        // wrapIndex returns 0 when there are no children, so this check is what stops selection on
        // an empty list.
        if (getChildCount() > index) {
            // Clear the highlight on the current item.
            final View selectedView = getSelectedView();
            setTextShadow(selectedView, false);

            selectedIndex = index;

            // The new item's shadow is not set here; the pre-draw listener is registered with the
            // direction of the move before the relayout it will observe.
            addPreDrawListener(true);
            requestLayout();
            invalidate();
        }
    }

    /**
     * Selects the previous item, wrapping around before the first one, and
     * lays the views out again around it.
     */
    public void selectPrevious() {
        final int index = wrapIndex(getChildCount(), selectedIndex, -1);
        if (index >= 0 ) {
            final View selectedView = getSelectedView();
            setTextShadow(selectedView, false);

            selectedIndex = index;

            addPreDrawListener(false);
            requestLayout();
            invalidate();
        }
    }

    /**
     * Activates the currently selected item on the navigator.
     */
    public void clickSelected() {
        final View selectedView = getSelectedView();
        if (null != selectedView) {
            // Only views whose tag is a NavigatorItem can be activated; an untagged view is
            // ignored.
            NavigatorItem item = (NavigatorItem) selectedView.getTag();
            if (item != null) {
                item.activate();
            }
        }

    }

    public void refreshLabels() {
        for (int i = 0; i < getChildCount(); i++) {
            // Relies on each child being a TextView tagged with its NavigatorItem. Every shadow is
            // cleared, including the selected one.
            final TextView child = (TextView) getChildAt(i);
            final NavigatorItem item = (NavigatorItem) child.getTag();
            child.setText(item.getTitle());
            child.setShadowLayer(0f, 0f, 0f, Color.WHITE);
        }
    }

    /**
     * Draws the focus drawable around the selected view, either on top of
     * or behind the children.
     * @param canvas The canvas to draw on.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing the focus after the children puts it over the text; drawing it first leaves it
        // behind them.
        if (drawFocusOnTop) {
            super.dispatchDraw(canvas);
            drawSelectedFocus(canvas);
        } else {
            drawSelectedFocus(canvas);
            super.dispatchDraw(canvas);
        }
    }

    private void setTextShadow(View selectedView, boolean hasFocus) {
        // Every child is expected to be a TextView, as setNavigatorChildrenModel creates; a null
        // view passes the cast and is skipped.
        final TextView selectedTextView = (TextView) selectedView;
        if (null != selectedTextView) {
            if (hasFocus){
                selectedTextView.setShadowLayer(20f, 0f, 0f, 0xff0000ff);
            } else {
                selectedTextView.setShadowLayer(0f, 0f, 0f, Color.WHITE);
            }
        }
    }

    private void addPreDrawListener(final boolean wasNext){
        final ViewTreeObserver vto = this.getViewTreeObserver();
        final ViewTreeObserver.OnPreDrawListener drawListener = new FocusPreDrawListener(this, vto, wasNext);
        vto.addOnPreDrawListener(drawListener);
    }

    private void copyViewBounds(View sourceView, Rect destBounds) {
        if (sourceView  != null && destBounds != null) {
            destBounds.left = sourceView.getLeft();
            destBounds.top = sourceView.getTop();
            destBounds.right = sourceView.getRight();
            destBounds.bottom = sourceView.getBottom();
        }
    }

    private void drawFocusDrawable(Canvas canvas, Rect bounds, Drawable drawable, boolean isLifted) {
        if (canvas != null && bounds != null && drawable != null) {
            Rect padding = new Rect();
            drawable.getPadding(padding);
            // Grows the bounds by the drawable's own padding so the frame surrounds the view:
            // padding 8 turns 0..100 into -8..108.
            if (isLifted) {
                Rect liftedBounds = new Rect();
                liftedBounds.left = bounds.left - padding.left;
                liftedBounds.top = bounds.top - padding.top;
                liftedBounds.right = bounds.right + padding.right;
                liftedBounds.bottom = bounds.bottom + padding.bottom;
                drawable.setBounds(liftedBounds);
            } else {
                drawable.setBounds(bounds);
            }
            drawable.draw(canvas);
        }
    }

    private void drawSelectedFocus(Canvas canvas) {
        final View selectedView = getSelectedView();
        if (selectedView != null) {
            Rect bounds = new Rect();
            copyViewBounds(selectedView, bounds);
            // The drawable is fetched again on every draw, so a new focusResId takes effect on the
            // next frame.
            drawFocusDrawable(canvas, bounds, getResources().getDrawable(focusResId), true);
        }
    }

    public void setDrawFocusOnTop(boolean drawFocusOnTop) {
        this.drawFocusOnTop = drawFocusOnTop;
    }

    public void setFocusResId(int resId) {
        this.focusResId = resId;
    }

    /**
     * Changes the currently selected item in the <code>SidePanelNavigator</code>.
     *
     * @param value The index of the selected <code>View</code>
     */
    public void setSelectedViewIndex(int value) {
        // Out-of-range values are ignored and keep the current selection.
        if (-1  < value && value < getChildCount()) {
            // With selectedIndex at -1, getChildAt returns null and setTextShadow ignores it.
            View currentSelectedView = getChildAt(selectedIndex);
            setTextShadow(currentSelectedView, false);

            selectedIndex = value;

            View newSelectedView = getChildAt(selectedIndex);
            setTextShadow(newSelectedView, true);
        }
    }
}
