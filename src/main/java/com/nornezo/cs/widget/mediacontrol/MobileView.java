/*
 * Draws three bars along the bottom edge. Each frame changes every bar's height: it grows by its
 * own step until it nears the view's height, then shrinks by 2 px until it reaches 2 px. Each
 * onDraw schedules the next frame 100 ms later, so the motion runs for as long as the view keeps
 * being drawn.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The "now playing" mark of a recommended item: three bars that rise and fall in turn while it is shown. */
public class MobileView extends View {

    private final Paint paint = new Paint();
    private final float density = getResources().getDisplayMetrics().density;
    private final int barWidth = (int) (4 * density);
    private final int interval = (int) (2 * density);
    /**
     * Starting heights of 2, 5 and 6 dp, so the bars start out of step.
     */
    private final int[] heights = {(int) (2 * density), (int) (5 * density), (int) (6 * density)};
    /**
     * Rise per frame in raw pixels, not scaled by density; the fall is always 2 px.
     */
    private final int[] steps = {2, 4, 3};
    private final boolean[] falling = new boolean[3];

    public MobileView(Context context) {
        this(context, null);
    }

    public MobileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#ffca28"));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getHeight();
        for (int i = 0; i < heights.length; i++) {
            // Example with a 30 px view: a bar rising by 4 that reaches 29 or more turns to
            // falling, then drops by 2 each frame until it is at or below 2, and then rises again.
            heights[i] += falling[i] ? -2 : steps[i];
            if (heights[i] >= h - 1) {
                falling[i] = true;
            } else if (heights[i] <= 2) {
                falling[i] = false;
            }
            // Bars are placed side by side; at density 1 they start at x 0, 6 and 12.
            int left = i * (barWidth + interval);
            canvas.drawRect(left, h - heights[i], left + barWidth, h, paint);
        }
        // Redrawing from onDraw keeps the animation looping with no separate timer.
        postInvalidateDelayed(100);
    }
}
