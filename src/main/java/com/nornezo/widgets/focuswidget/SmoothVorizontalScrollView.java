/*
 * Vertical scroller tuned for key-driven focus: flings get fourteen times the given velocity. When
 * a child asks to be shown, the scroll keeps a 90dp band above and below the focused rect, unless
 * that rect touches the top or bottom of the content. ScrollView calls
 * computeScrollDeltaToGetChildRectOnScreen from requestChildRectangleOnScreen, for example on a
 * focus change, and scrolls by the returned amount. The remaining overrides hand straight back to
 * ScrollView.
 */
package com.nornezo.widgets.focuswidget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Scroller;

import cn.com.nornezo.main.R;

public class SmoothVorizontalScrollView extends ScrollView {

    private Scroller mScroller;

    public SmoothVorizontalScrollView(Context context) {
        super(context, null, 0);
        init(context);
    }

    public SmoothVorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(context);
    }

    public SmoothVorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setSmoothScrollingEnabled(true);

        mScroller = new Scroller(context);
    }


    @Override
    public void fling(int velocityY) {
        super.fling(velocityY * 14);
    }

    private int mLastY = 0;

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // With no content child there is nothing to scroll.
        if (this.getChildCount() == 0) return 0;

        int height = this.getHeight();
        int screenTop = this.getScrollY();
        int screenBottom = screenTop + height;

        // If the dimension resolves to 90 px, a 1000 px tall view at scrollY 500 treats only
        // 590..1410 as fully visible.
        int berozontalSpan = getResources().getDimensionPixelSize(R.dimen.d_90dp);


        // A rect starting at y 0 keeps its top band off, so the first row can sit flush with the
        // top; likewise for a rect ending at the content bottom.
        boolean canDrawFraction_top = rect.top > 0;
        boolean canDrawFraction_bottom = rect.bottom < this.getChildAt(0).getHeight();

        if (canDrawFraction_top) {
            screenTop += berozontalSpan;
        }

        if (canDrawFraction_bottom) {
            screenBottom -= berozontalSpan;
        }

        int scrollYDelta = 0;

        // Continuing the example: a rect at 1350..1500 in 3000 px of content needs 1500 - 1410 =
        // 90. The clamp against 3000 - 1410 = 1590 keeps 90. A rect taller than the view aligns
        // its top instead.
        if (rect.bottom > screenBottom && rect.top > screenTop) {
            //off screen 如果子布局的高超过了当前屏幕道高，优先显示上半部分

            if (rect.height() > height) {
                // item is too big for the window
                scrollYDelta += (rect.top - screenTop);
            } else {
                scrollYDelta += (rect.bottom - screenBottom);
            }

            // make sure we aren't scrolling beyond the end of our content
            int bottom = this.getChildAt(0).getBottom();
            int distance = bottom - screenBottom;
            scrollYDelta = Math.min(scrollYDelta, distance);
        } else if (rect.top < screenTop && rect.bottom < screenBottom) {
            // off screen
            if (rect.height() > height) {
                // item is too big for the window
                scrollYDelta -= (screenBottom - rect.bottom);
            } else {
                // Upward case: a rect at 520..600 gives a delta of -(590 - 520) = -70. The clamp
                // to -scrollY (-500) leaves -70.
                scrollYDelta -= (screenTop - rect.top);
            }

            // make sure we aren't scrolling any further than the top our content
            scrollYDelta = Math.max(scrollYDelta, -getScrollY());
        }
        // Records the delta returned for the latest request.
        mLastY = scrollYDelta;
        return scrollYDelta;


    }

    /**
     * ScrollView's implementation scrolls by the delta computed above.
     */
    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
        return super.requestChildRectangleOnScreen(child, rectangle, immediate);
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return super.computeVerticalScrollExtent();
    }

    @Override
    protected int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    public void scrollBy(int x, int y) {
        super.scrollBy(x, y);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }
}
