/*
 * Draws a timeline node as a TextView. onDraw paints a vertical line and, when the radius is
 * positive, a circle at mid-height, then lets TextView draw the text to their right. The left
 * padding, set once from the initial radius, keeps the text clear of the circle; the setters only
 * change drawing state and invalidate.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One node of a list's time line (history and favourites by day): a vertical line down its left side with a circle
 * at its middle, and its text (the day) beside. The first node's line starts at its circle; radius 0 draws the line
 * only. The circle's colour marks the selected day.
 */
public class TimeLineView extends TextView {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isFirst;
    private int radius;

    public TimeLineView(Context context) {
        super(context);
        // The default radius is 6 dp, and the line's x is twice the radius. At density 2 the
        // radius is 12 px, the line sits at x 24 and the text starts after 48 px of padding.
        radius = (int) (6 * getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.parseColor("#66ffffff"));
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        circlePaint.setColor(Color.parseColor("#ffca28"));
        setGravity(Gravity.CENTER_VERTICAL);
        setTextColor(Color.WHITE);
        setPadding(radius * 4, 0, 0, 0);
    }

    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    /** A colour "#rrggbb" or a colour resource "@color/name". */
    public void setPaintCircleColor(String color) {
        if (color.startsWith("@color/")) {
            // The name after the seven-character prefix is looked up at runtime as a color
            // resource in the app's own package.
            int id = getResources().getIdentifier(color.substring(7), "color", getContext().getPackageName());
            circlePaint.setColor(getResources().getColor(id));
        } else {
            circlePaint.setColor(Color.parseColor(color));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = radius * 2;
        float y = getHeight() / 2f;
        // The first node starts its line at the circle's centre so nothing runs above the top day.
        // Other nodes span the full height, which joins neighbouring nodes into one line.
        canvas.drawLine(x, isFirst ? y : 0, x, getHeight(), linePaint);
        if (radius > 0) {
            canvas.drawCircle(x, y, radius, circlePaint);
        }
        super.onDraw(canvas);
    }
}
