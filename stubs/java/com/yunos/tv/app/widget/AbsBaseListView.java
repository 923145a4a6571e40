/*
 * Stand-in for the TV focus-widget library class of the same name (com.yunos.tv.app.widget, outside
 * code no registry serves): only the members the shopping SDK calls, on plain Android.
 */
package com.yunos.tv.app.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.yunos.tv.app.widget.focus.listener.DeepListener;
import com.yunos.tv.app.widget.focus.listener.ItemListener;
import com.yunos.tv.app.widget.focus.listener.ItemSelectedListener;
import com.yunos.tv.app.widget.focus.params.FocusRectParams;
import com.yunos.tv.app.widget.focus.params.Params;

import java.util.ArrayList;
import java.util.List;

/**
 * A focus list: every adapter item (after the header views) is a child, laid in one line (down or
 * across); the arrow keys of that line move the selection and scroll it into view, Enter clicks it.
 */
public class AbsBaseListView extends AdapterView<ListAdapter> implements DeepListener {

    protected ListAdapter mAdapter;
    protected boolean mHorizontal;
    protected int mSpacing;
    protected int mScrollOffset;
    protected boolean mDeepMode;
    protected Params mParams = new Params(1.05f, 1.05f, 10, null, true, 20, null);
    protected FocusRectParams mFocusRectParams = new FocusRectParams();
    protected ItemSelectedListener mItemSelectedListener;
    private final List<View> mHeaderViews = new ArrayList<>();
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            fillAll();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public AbsBaseListView(Context context) {
        super(context);
        init();
    }

    public AbsBaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AbsBaseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setFocusable(true);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        mSelectedPosition = INVALID_POSITION;
        fillAll();
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        fillAll();
    }

    public int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    /** Positions count the header views first, then the adapter's items. */
    protected void fillAll() {
        removeAllViewsInLayout();
        for (View header : mHeaderViews) {
            addViewInLayout(header, -1, layoutParamsOf(header), true);
        }
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = mAdapter.getView(i, null, this);
            addViewInLayout(child, -1, layoutParamsOf(child), true);
        }
        mItemCount = mHeaderViews.size() + count;
        if (mSelectedPosition >= mItemCount) {
            mSelectedPosition = mItemCount - 1;
        }
        if (mSelectedPosition < 0 && mItemCount > 0) {
            mSelectedPosition = 0;
        }
        mDataChanged = false;
        requestLayout();
        invalidate();
    }

    private ViewGroup.LayoutParams layoutParamsOf(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp != null ? lp : new LayoutParams(mHorizontal ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT,
                mHorizontal ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT);
    }

    /** A wrap_content list takes its items' size: the line's length, and the largest item across it. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int along = 0;
        int across = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            child.measure(childSpec(widthMeasureSpec, lp.width, !mHorizontal),
                    childSpec(heightMeasureSpec, lp.height, mHorizontal));
            along += (mHorizontal ? child.getMeasuredWidth() : child.getMeasuredHeight()) + (i > 0 ? mSpacing : 0);
            across = Math.max(across, mHorizontal ? child.getMeasuredHeight() : child.getMeasuredWidth());
        }
        int width = (mHorizontal ? along : across) + getPaddingLeft() + getPaddingRight();
        int height = (mHorizontal ? across : along) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * An item's own size; else, in a list of fixed size, at most the list's (all of it across the line where
     * the item asks match_parent); in a wrap_content list, the item's natural size.
     */
    private static int childSpec(int listSpec, int size, boolean acrossLine) {
        if (size >= 0) {
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        } else if (MeasureSpec.getMode(listSpec) != MeasureSpec.EXACTLY) {
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        return MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(listSpec),
                acrossLine && size == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int pos = (mHorizontal ? getPaddingLeft() : getPaddingTop()) - mScrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (mHorizontal) {
                child.layout(pos, getPaddingTop(), pos + w, getPaddingTop() + h);
                pos += w + mSpacing;
            } else {
                child.layout(getPaddingLeft(), pos, getPaddingLeft() + w, pos + h);
                pos += h + mSpacing;
            }
        }
    }

    @Override
    public void setSelection(int position) {
        if (position < 0 || position >= mItemCount) {
            return;
        }
        View old = getSelectedView();
        int oldPosition = mSelectedPosition;
        setSelectedPositionInt(position);
        setNextSelectedPositionInt(position);
        scrollToSelected();
        notifySelected(old, oldPosition, getSelectedView());
    }

    /** Keeps the selected child inside the view, scrolling the line by as little as needed. */
    protected void scrollToSelected() {
        View selected = getSelectedView();
        if (selected == null) {
            return;
        }
        int start = mHorizontal ? selected.getLeft() : selected.getTop();
        int end = mHorizontal ? selected.getRight() : selected.getBottom();
        int size = mHorizontal ? getWidth() : getHeight();
        if (start < 0) {
            mScrollOffset += start;
        } else if (end > size && size > 0) {
            mScrollOffset += end - size;
        }
        requestLayout();
    }

    /** The item listener hears the old item lose the selection (only while the list has the focus), then the new one. */
    protected void notifySelected(View old, int oldPosition, View selected) {
        if (old != null && old != selected && mItemSelectedListener != null && hasFocus()) {
            mItemSelectedListener.onItemSelected(old, oldPosition, false, this);
        }
        if (selected != null) {
            if (mItemSelectedListener != null && hasFocus()) {
                mItemSelectedListener.onItemSelected(selected, mSelectedPosition, true, this);
            }
            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener.onItemSelected(this, selected, mSelectedPosition, mSelectedPosition);
            }
        }
    }

    /** The selected item takes the selection with the list's focus and gives it up with it. */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        View selected = getSelectedView();
        if (selected != null && mItemSelectedListener != null) {
            mItemSelectedListener.onItemSelected(selected, mSelectedPosition, gainFocus, this);
        }
    }

    public void setOnItemSelectedListener(ItemSelectedListener listener) {
        mItemSelectedListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int back = mHorizontal ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_UP;
        int forward = mHorizontal ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_DOWN;
        if (keyCode == back && mSelectedPosition > 0) {
            setSelection(mSelectedPosition - 1);
            return true;
        }
        if (keyCode == forward && mSelectedPosition < mItemCount - 1) {
            setSelection(mSelectedPosition + 1);
            return true;
        }
        if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && getSelectedView() != null) {
            return performItemClick(getSelectedView(), mSelectedPosition, mSelectedPosition);
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setDeepMode(boolean deepMode) {
        mDeepMode = deepMode;
    }

    public void setSpacing(int spacing) {
        mSpacing = spacing;
        requestLayout();
    }

    public void setParams(Params params) {
        mParams = params;
    }

    /** Scroll tuning of the library's animated scroller: this list moves at once. */
    public void setFlingSlowDownRatio(float ratio) {
    }

    public void setDefatultScrollStep(int step) {
    }

    public void setFlingScrollMaxStep(float step) {
    }

    public void setFlipScrollFrameCount(int count) {
    }

    public void setFocusLeftAmount(int amount) {
    }

    public void setFlipScrollSlowDownRatio(float ratio) {
    }

    public void setFlipScrollMaxStep(float step) {
    }

    /** Builds the rows from the adapter now. */
    public void initList() {
        fillAll();
    }

    @Override
    public boolean canDeep() {
        return mDeepMode;
    }

    @Override
    public boolean hasDeepFocus() {
        return mDeepMode && hasFocus();
    }

    @Override
    public void onFocusDeeped(boolean deeped, int direction, Rect previouslyFocusedRect) {
    }

    @Override
    public void onItemSelected(boolean selected) {
    }

    @Override
    public void onItemClick() {
        View selected = getSelectedView();
        if (selected != null) {
            performItemClick(selected, mSelectedPosition, mSelectedPosition);
        }
    }

    @Override
    public boolean preOnKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean canDraw() {
        return mItemCount > 0;
    }

    @Override
    public boolean isAnimate() {
        return false;
    }

    @Override
    public boolean isScrolling() {
        return false;
    }

    @Override
    public ItemListener getItem() {
        View selected = getSelectedView();
        return selected instanceof ItemListener ? (ItemListener) selected : this;
    }

    @Override
    public void onFocusStart() {
    }

    @Override
    public void onFocusFinished() {
    }

    @Override
    public FocusRectParams getFocusParams() {
        Rect rect = new Rect();
        View selected = getSelectedView();
        if (selected != null) {
            selected.getDrawingRect(rect);
            offsetDescendantRectToMyCoords(selected, rect);
        } else {
            getDrawingRect(rect);
        }
        mFocusRectParams.set(rect, 0.5f, 0.5f);
        return mFocusRectParams;
    }

    @Override
    public Params getParams() {
        return mParams;
    }

    @Override
    public int getItemWidth() {
        View selected = getSelectedView();
        return selected != null ? selected.getWidth() : getWidth();
    }

    @Override
    public int getItemHeight() {
        View selected = getSelectedView();
        return selected != null ? selected.getHeight() : getHeight();
    }

    @Override
    public Rect getManualPadding() {
        return null;
    }

    @Override
    public Rect getClipFocusRect() {
        return null;
    }

    @Override
    public boolean isScale() {
        return true;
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
