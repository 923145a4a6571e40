/*
 * A horizontal list that lengthens every horizontal scroll by delta_dx, so scrolling carries items
 * further than requested. Smooth scrolls are only applied while the list holds focus.
 */
package com.nornezo.tv.page.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.nornezo.tv.lib.BaseRecyclerView;

public class RowRecyclerView extends BaseRecyclerView {
    /**
     * Extra pixels added to each scroll; hosts can change it through setDelta_dx.
     */
    public int delta_dx = 200;               // 默认偏移量，外部进行配置
    private View memoryFocus;

    public RowRecyclerView(Context context) {
        super(context);
    }

    public RowRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RowRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public int getDelta_dx() {
        return delta_dx;
    }

    public void setDelta_dx(int delta_dx) {
        this.delta_dx = delta_dx;
    }


    @Override
    public void scrollBy(int x, int y) {
        // The offset is added in the direction of x; when x is 0, scrollBy(0, y) does not move
        // sideways.
        super.scrollBy(x + Integer.signum(x) * delta_dx, y);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Always adds delta_dx, whatever the sign of x; scrollTo(0, y) becomes scrollTo(200, y)
        // with the default.
        super.scrollTo(x + delta_dx, y);
    }

    @Override
    public void smoothScrollBy(int dx, int dy) {
        // Only scrolls while focused. Example: dx -120 with delta 200 becomes -320; a dx of 0
        // scrolls nothing, even vertically.
        if (hasFocus()) {
            if (dx > 0) {
                super.smoothScrollBy(dx + delta_dx, dy);
            } else if (dx < 0) {
                super.smoothScrollBy(dx - delta_dx, dy);
            }

        }
    }
}
