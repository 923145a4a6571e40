/*
 * A multi-column grid tuned for D-pad use that records the last selected position. It steers focus
 * back to that cell when focus enters from the left or when a child loses focus outside
 * clearFocus. Left and right move through positions linearly, so those keys wrap between rows. The
 * column count from setColumns drives both the first-column key handling and the onLayout estimate
 * that decides whether the fast scroller stays visible. The scroller's thumb and track are
 * restyled through reflection on framework fields.
 */
package com.nornezo.cs.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import cn.com.nornezo.main.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 自定义GridView类
 */

public class MusicMultiColumnList extends GridView implements AdapterView.OnItemSelectedListener {

    private Context context;
    private int columns;

    /**
     * Adapter position of the last selected item, kept current by onItemSelected and used to
     * restore selection and focus.
     */
    private int highlightedPosition;

    private int horizontalSpacing;

    public MusicMultiColumnList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MusicMultiColumnList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MusicMultiColumnList(Context context) {
        super(context);
        init(context);
    }

    private void init(Context ctx) {
        context = ctx;
        // With a null context none of the setup below runs.
        if (context == null)
            return;
        setContentDescription("内容信息列表");

        horizontalSpacing = context.getResources().getDimensionPixelSize(R.dimen
                .d_20dp);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setClipToPadding(false);
        setCacheColorHint(0);

        setChildrenDrawingOrderEnabled(true);

        // columns is still 0 at this point; setColumns applies the real count later.
        setNumColumns(columns);
        setSelector(cn.com.nornezo.main.R.drawable.leftnav_bar_item_background);
        setSoundEffectsEnabled(false);
        setStretchMode(STRETCH_COLUMN_WIDTH);

        setHorizontalSpacing(horizontalSpacing);
        setOnItemSelectedListener(this);
        customizeFastScroller();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getAdapter() != null) {
            int size = context.getResources().getDimensionPixelSize(R.dimen
                    .d_71dp);
            // Estimated content height is item count times one row height divided by columns. For
            // example, with 30 items, 3 columns and a row dimension of 71 pixels the estimate is
            // 710, so a grid measured at 600 keeps the scroller always visible.
            if (getMeasuredHeight() < getAdapter()
                    .getCount() * size / columns) {
                setFastScrollAlwaysVisible(true);
            } else {
                setFastScrollAlwaysVisible(false);
            }
        }
    }

    /**
     * Swaps the fast scroller's images by reading private AbsListView and scroller fields. Any
     * failure, such as a field absent on a given platform build, is caught and printed, and the
     * default scroller remains.
     */
    @SuppressLint("NewApi")
    private void customizeFastScroller() {
        try {
            Class absListViewClass = AbsListView.class;
            Field mFastScrollField = absListViewClass.getDeclaredField("mFastScroller");
            mFastScrollField.setAccessible(true);
            Object mFastScroller = mFastScrollField.get(this);

            // Before API 19 the scroller holds a thumb Drawable plus explicit width and height
            // fields, so all three are replaced.
            if (Build.VERSION.SDK_INT < 19) {
                Class fastScrollerClass = mFastScrollField.getType();
                Field mThumbImage = fastScrollerClass.getDeclaredField("mThumbDrawable");
                mThumbImage.setAccessible(true);

                Drawable thumb = (Drawable) mThumbImage.get(mFastScroller);
                mThumbImage.set(mFastScroller, getResources().getDrawable(cn.com.nornezo.main.R.drawable
                        .scrollbar_drawable_vertical_thumb));

                Field mThumbW = fastScrollerClass.getDeclaredField("mThumbW");
                mThumbW.setAccessible(true);
                int mThumbWValue = (Integer) mThumbW.get(mFastScroller);
                mThumbW.set(mFastScroller, context.getResources().getDimensionPixelSize
                        (R
                        .dimen.d_10dp));

                Field mThumbH = fastScrollerClass.getDeclaredField("mThumbH");
                mThumbH.setAccessible(true);
                int mThumbHValue = (Integer) mThumbH.get(mFastScroller);
                mThumbH.set(mFastScroller, context.getResources().getDimensionPixelSize(R
                        .dimen.d_90dp));
            } else {

                // From API 19 the thumb and track are ImageViews, so only their backgrounds are
                // changed.
                Class fastScrollerClass = mFastScrollField.getType();
                Field mThumbImage = fastScrollerClass.getDeclaredField("mThumbImage");
                mThumbImage.setAccessible(true);

                ImageView mThumbImageDrawable = (ImageView) mThumbImage.get(mFastScroller);
                mThumbImageDrawable.setBackground(getResources().getDrawable(cn.com.nornezo.main.R.drawable
                        .scrollbar_drawable_vertical_thumb));
                mThumbImage.set(mFastScroller, mThumbImageDrawable);

                Field mTrackImage = fastScrollerClass.getDeclaredField("mTrackImage");
                mTrackImage.setAccessible(true);
                ImageView mTrackImageDrawable = (ImageView) mTrackImage.get(mFastScroller);
                mTrackImageDrawable.setBackground(getResources().getDrawable(cn.com.nornezo.main.R.drawable
                        .scrollbar_drawable_vertical_track));
                mTrackImage.set(mFastScroller, mTrackImageDrawable);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setHighlighted(int position) {
        highlightedPosition = position;
    }

    /**
     * When focus enters from the left (search direction right) and the remembered cell is on
     * screen, only that child is offered as a target. Focus therefore returns to the previously
     * highlighted item rather than the nearest one.
     */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // Converts the adapter position to a child index; for example, position 14 with first
        // visible position 9 is child 5.
        int highlighted = highlightedPosition - getFirstVisiblePosition();
        if (!hasFocus() && highlighted >= 0 && highlighted < getChildCount() && direction ==
                View
                        .FOCUS_RIGHT) {
            setSelection(highlightedPosition);
            getChildAt(highlighted).addFocusables(views, direction, focusableMode);
        } else
            super.addFocusables(views, direction, focusableMode);
    }

    /**
     * True only while clearFocus runs, which lets clearChildFocus tell an explicit clear from a
     * child losing focus some other way.
     */
    private boolean clearingFocus;

    @Override
    public void clearFocus() {
        clearingFocus = true;
        super.clearFocus();
        clearingFocus = false;
    }

    /**
     * Outside clearFocus the superclass call is skipped, and reselecting the highlighted position
     * is posted so it runs after the current focus change finishes.
     */
    @Override
    public void clearChildFocus(View child) {
        if (clearingFocus) {
            super.clearChildFocus(child);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    setSelection(highlightedPosition);
                }
            });
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        setHighlighted(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Positions are numbered row by row, so position % columns == 0 marks the first column. There,
     * centre and Enter click the item and left falls through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 左键移动到导航栏
        if (highlightedPosition % columns == 0) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                performItemClick(getSelectedView(), highlightedPosition,
                        getItemIdAtPosition(highlightedPosition));
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                return super.onKeyDown(keyCode, event);
            }

        }

        int maxPosition = getAdapter().getCount();
        // Left and right step one adapter position, so they wrap between rows: with 4 columns,
        // right from position 3 selects 4, and left from 5 selects 4.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (highlightedPosition != 0) {
                setSelection(highlightedPosition - 1);
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Right is consumed even on the last item, so focus cannot leave the grid to the
            // right.
            if (highlightedPosition != maxPosition - 1) {
                setSelection(highlightedPosition + 1);
            }
            return true;
        } else if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
            // Enter outside the first column is not matched here and goes to the default handling.
            performItemClick(getSelectedView(), highlightedPosition,
                    getItemIdAtPosition(highlightedPosition));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    public int getColumns() {
        return columns;
    }

    /**
     * Updates both the field used in the key and layout arithmetic and the grid's own column
     * count.
     */
    public void setColumns(int columns) {
        this.columns = columns;
        setNumColumns(this.columns);
    }

}
