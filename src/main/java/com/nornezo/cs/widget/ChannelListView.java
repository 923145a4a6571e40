/*
 * A ListView for the channel screen's left-hand list that draws a highlight drawable around one
 * chosen item while the list has focus. Callers name the item through setFocusItem, and
 * dispatchDraw paints the drawable at the rectangle that UIUtil computes for that item, padded by
 * focusEdgeOffset.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import cn.com.nornezo.main.R;
import com.nornezo.widget.util.UIUtil;

/***
 * 频道界面  左侧频道列表VIEW
 *
 * */
public class ChannelListView extends ListView {

    private Context context;
    private View focusItem = null;
    private Drawable shadowDrawable;

    /**
     * Mirrors the last onFocusChanged value, so the highlight disappears when focus leaves the
     * list.
     */
    private boolean hasFocus = false;
    private int focusEdgeOffset = 0;

    public ChannelListView(Context context) {
        super(context);
        init(context);
    }

    public ChannelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The default padding is 2dp in pixels; setFocusEdgeOffset can replace it.
        focusEdgeOffset = getResources().getDimensionPixelSize(R.dimen.d_2dp);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        this.hasFocus = gainFocus;
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    public void setFocusItem(View focusItem) {
        this.focusItem = focusItem;
        // The redraw moves the highlight to the new item and can be requested from off the UI
        // thread.
        postInvalidate();
    }

    public void setShadowDrawable(int resourceId) {
        shadowDrawable = context.getResources().getDrawable(resourceId);
    }

    public void setFocusEdgeOffset(int offset) {
        focusEdgeOffset = offset;
    }

    /**
     * Drawing after super places the highlight above the items; shadow_yellowf is used when no
     * drawable was set.
     */
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (focusItem != null && hasFocus) {
            if (shadowDrawable == null) {
                shadowDrawable = context.getResources().getDrawable(cn.com.nornezo.main.R.drawable.shadow_yellowf);
            }
            Rect r = UIUtil.createViewRect(this, focusItem, focusEdgeOffset);
            UIUtil.drawDrawableAt(canvas, r, shadowDrawable, true);
        }
    }
}
