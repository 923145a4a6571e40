/*
 * Draws count dots of radius 4 dp, centred across the view's width. The dot at current is filled
 * white and the rest are translucent; setCount and onSwitched store their value and redraw.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The dots under a ViewFlow: one a view, the shown one filled. */
public class CircleFlowIndicator extends View {

    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius = 4 * getResources().getDisplayMetrics().density;
    private int count;
    private int current;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        activePaint.setColor(Color.WHITE);
        inactivePaint.setColor(Color.parseColor("#66ffffff"));
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    /** The flow shows the view of this index. */
    public void onSwitched(int index) {
        current = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = radius * 3;
        // Dot centres are 3r apart, so the row spans 3r·count − r and this start centres it. For
        // example, with r 4, count 3 and width 100, start is 34 and the centres are 38, 50 and 62.
        // A current outside 0..count-1 leaves every dot in the inactive colour.
        float start = (getWidth() - step * count + radius) / 2;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(start + i * step + radius, getHeight() / 2f, radius, i == current ? activePaint : inactivePaint);
        }
    }
}
