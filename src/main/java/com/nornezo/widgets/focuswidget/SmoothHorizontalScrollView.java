/*
 * Horizontal scroller tuned for key-driven focus. Flings travel with six times the given velocity.
 * When a focused child asks to be shown, the scroll keeps a 230dp band on each side so
 * neighbouring content stays visible. The band is dropped on any side where the rect touches the
 * content edge, so the first and last items can reach the viewport edge.
 */
package com.nornezo.widgets.focuswidget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import cn.com.nornezo.main.R;

public class SmoothHorizontalScrollView extends HorizontalScrollView {
    final String TAG = "SmoothHorizontalScrollView";

    public SmoothHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SmoothHorizontalScrollView(Context context) {
        this(context, null, 0);
        init();
    }

    public SmoothHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    private void init() {
        setSmoothScrollingEnabled(true);
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY * 6);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {

        // With no content child there is nothing to bring into view.
        if (getChildCount() == 0) return 0;

        int width = getWidth();
        int screenLeft = getScrollX();
        int screenRight = screenLeft + width;

        // If the dimension resolves to 230 px, a 1920 px wide view at scrollX 0 treats only
        // 230..1690 as fully visible.
        int maxXSpan = getResources().getDimensionPixelSize(R.dimen.d_230dp);

        boolean canDrawFraction_left = rect.left > 0;
        boolean canDrawFraction_right = rect.right < getChildAt(0).getWidth();

        if (canDrawFraction_left) {
            screenLeft += maxXSpan;
        }

        if (canDrawFraction_right) {
            screenRight -= maxXSpan;
        }

        int scrollYDelta = 0;

        // Continuing the example: a rect from 1800 to 2000 in 4000 px of content needs 2000 - 1690
        // = 310. The clamp against 4000 - 1690 = 2310 keeps 310. A rect wider than the view aligns
        // its left edge instead.
        if (rect.right > screenRight && rect.left > screenLeft) {
            //off screen 如果子布局的宽超过了当前屏幕宽，优先显示左侧部分

            if (rect.width() > width) {
                // item is too big for the window
                scrollYDelta += (rect.left - screenLeft);
            } else {
                scrollYDelta += (rect.right - screenRight);
            }

            // make sure we aren't scrolling beyond the end of our content
            int bottom = getChildAt(0).getRight();
            int distance = bottom - screenRight;
            scrollYDelta = Math.min(scrollYDelta, distance);

        } else if (rect.left < screenLeft && rect.right < screenRight) {
            // off screen
            if (rect.width() > width) {
                // item is too big for the window
                scrollYDelta -= (screenRight - rect.right);
            } else {
                // Mirror case: a rect at 100..300 with scrollX 500 gives screenLeft 730 and a
                // delta of -(730 - 100) = -630. The clamp to -500 then stops the scroll at the
                // content start.
                scrollYDelta -= (screenLeft - rect.left);
            }

            // make sure we aren't scrolling any further than the left of our content
            scrollYDelta = Math.max(scrollYDelta, -getScrollX());
        }
        return scrollYDelta;
    }

}
