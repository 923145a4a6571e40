/*
 * Lays out up to nine item views at positions given in design units and scales them to the screen.
 * setChannelAllData sets the design width and height that act as the scale. setAdapter then
 * rebuilds the children from an adapter and stores their position data, and onLayout places each
 * child i at the rectangle of list entry i. Each child reports when it gains focus to a shared
 * listener, which records the focused view so that dispatchDraw paints a highlight drawable over
 * it after the children.
 */
package com.nornezo.tv.page.home.ninescreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.nornezo.tv.R;
import com.nornezo.tv.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class NineGridView extends ViewGroup {
    /**
     * Caps both the number of children built and the number laid out; list entries past the ninth
     * are ignored.
     */
    private static final int MAX_NINEGRID_VIEW = 9;
    private Context mContext;
    private NineGridViewAdapter mAdapter;
    private List<NineGridItemView> nineGridItemViews = new ArrayList<>();
    /**
     * Position data for the children; stays null until setAdapter gets a non-empty list, and
     * onLayout does nothing while it is null.
     */
    private List<NineGridDataModel.Data.ChannelAllData.ChannelData> mImageInfo;
    private NineGridDataModel.Data.ChannelAllData channelAllData;
    /**
     * Design width and height from setChannelAllData; zero leaves weightTodp and heightTodp
     * unscaled.
     */
    private int mWeight = 0;
    private int mHeight = 0;
    /**
     * Last child that gained focus; it is never cleared, so the highlight stays on it until
     * another child gains focus.
     */
    private View focusView;
    private Drawable focusShadowDrawable;

    public NineGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public NineGridView(Context context) {
        this(context, null);
        init(context);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    public void setChannelAllData(NineGridDataModel.Data.ChannelAllData channelAllData) {
        this.channelAllData = channelAllData;
        // If a conversion fails, the exception is only printed, so a field not yet reached keeps
        // its earlier value.
        try {
            mWeight = Integer.valueOf(channelAllData.getWidth());
            mHeight = Integer.valueOf(channelAllData.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init(Context context) {
        mContext = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int modeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Without channel data, the incoming spec sizes are used as the wanted size.
        if (channelAllData != null) {
            try {
                // Because mWeight is this same design width, this scales to the full display
                // width: width 1920 on a 1280-pixel screen gives 1920/1920*1280 = 1280.
                modeWidth = weightTodp(Integer.valueOf(channelAllData.getWidth()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A zero result falls back to the spec size.
            if (modeWidth == 0) {
                modeWidth = MeasureSpec.getSize(widthMeasureSpec);
            }

            try {
                modeHeight = heightTodp(Integer.valueOf(channelAllData.getHeight()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (modeHeight == 0) {
                modeHeight = MeasureSpec.getSize(heightMeasureSpec);
            }

        }

        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // The computed size applies only when a dimension is not EXACTLY; an exact spec always
        // wins.
        setMeasuredDimension(widthMode != MeasureSpec.EXACTLY ? modeWidth : MeasureSpec.getSize(widthMeasureSpec), heightMode != MeasureSpec.EXACTLY ? modeHeight : MeasureSpec.getSize(heightMeasureSpec));
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (this.mImageInfo == null) {
            return;
        }

        for (int i = 0; i < MAX_NINEGRID_VIEW && i < this.mImageInfo.size(); i++) {

            // Child i was added from list entry i in setAdapter, so the two line up; the cast
            // needs every child to be a NineGridItemView.
            NineGridItemView item = (NineGridItemView) getChildAt(i);
            NineGridDataModel.Data.ChannelAllData.ChannelData data = mImageInfo.get(i);
            // Right and bottom are scaled from left+width and top+height: left 480 and width 480,
            // with design width 1920 on a 1280-pixel screen, give left 320 and right 640.
            item.layout(
                    weightTodp(data.getLeft()),
                    heightTodp(data.getTop()),
                    weightTodp(data.getLeft() + data.getWidth()),
                    heightTodp(data.getTop() + data.getHeight()));

        }

    }

    /**
     * Maps a design-unit x value to pixels as w / mWeight * display width, truncated to int;
     * COMPLEX_UNIT_PX returns the value unchanged, so no density factor is added.
     */
    public int weightTodp(int w) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        if (mWeight != 0) {
            w = (int) (w * 1.0 / mWeight * dm.widthPixels);
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, w, dm);
    }

    /**
     * Same mapping for y, using mHeight and the display height.
     */
    public int heightTodp(int h) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        if (mHeight != 0) {
            h = (int) (h * 1.0 / mHeight * dm.heightPixels);
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, h, dm);
    }

    /**
     * A null or empty list hides the view and keeps the current children. Otherwise the children
     * are rebuilt from new item views generated by this adapter, and mImageInfo is set only after
     * they are added, ready for the next layout.
     */
    public void setAdapter(@NonNull NineGridViewAdapter mAdapter) {
        this.mAdapter = mAdapter;
        List<NineGridDataModel.Data.ChannelAllData.ChannelData> list = mAdapter.getNineGridItemViewInfoList();
        if (list == null || list.isEmpty()) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            // Old children and the item cache are cleared together, so getItemView asks the new
            // adapter for every item.
            removeAllViews();
            nineGridItemViews.clear();

            for (int i = 0; i < MAX_NINEGRID_VIEW && i < list.size(); i++) {
                NineGridItemView item = getItemView(i);
                if (item != null) {
                    // Each item reports when it gains focus to the shared listener that drives the
                    // highlight.
                    item.setNineGridItemViewFocusChangeListrean(nineGridItemViewFocusChangeListrean);
                    addView(item, generateDefaultLayoutParams());
                }

            }
            mImageInfo = list;
            requestLayout();


        }

    }

    /**
     * Index 4 is the middle cell of a three-by-three grid; the size check asks for at least six
     * items before focusing it.
     */
    public void middleItemRequestFocus() {
        if (nineGridItemViews != null && nineGridItemViews.size() > 5) {
            nineGridItemViews.get(4).requestFocus();
        }

    }

    private NineGridItemView.NineGridItemViewFocusChangeListrean nineGridItemViewFocusChangeListrean = new NineGridItemView.NineGridItemViewFocusChangeListrean() {
        @Override
        public void focusChange(View v, boolean has) {
            // Only focus gains are handled; postInvalidate schedules a redraw so dispatchDraw
            // moves the highlight.
            if (has) {
                focusView = v;
                postInvalidate();
            }
        }
    };


    /**
     * Items are cached by index. setAdapter clears the cache, so each adapter generates its own
     * items.
     */
    private NineGridItemView getItemView(int i) {
        NineGridItemView item;
        if (i < nineGridItemViews.size()) {
            item = nineGridItemViews.get(i);
        } else {
            item = mAdapter.generateItemView(getContext(), i);
            nineGridItemViews.add(item);
        }
        return item;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the highlight is painted on top of them.
        super.dispatchDraw(canvas);
        if (focusView != null) {
            // The drawable is loaded once and reused on later draws.
            if (focusShadowDrawable == null) {
                focusShadowDrawable = getContext().getResources().getDrawable(R.drawable.shape_item_nine_foucs);
            }
            // The focused child's bounds are taken relative to this view, so the highlight lands
            // where the child appears.
            ViewHelper.drawInRect(canvas, ViewHelper.getRelativeRect(this, (focusView), 0), focusShadowDrawable);
        }
    }
}
