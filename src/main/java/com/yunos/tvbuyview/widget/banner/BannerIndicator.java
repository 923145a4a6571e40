/*
 * Draws a row of equal dots, one per banner image, with the dot at currentPosition in opaque white
 * and the rest in translucent black. Banner sets the count once and updates the position on each
 * flip, and both setters invalidate to redraw.
 */
package com.yunos.tvbuyview.widget.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.zalriria.com.R;

public class BannerIndicator extends View {

    private int cellCount;
    private int currentPosition;

    private Paint paint;

    private int selectedColor;
    private int unselectedColor;

    private int dotRadius;
    private int dotSpacing;

    public BannerIndicator(Context context) {
        super(context);
        dotRadius = getResources().getDimensionPixelOffset(R.dimen.dp_4);
        dotSpacing = getResources().getDimensionPixelOffset(R.dimen.dp_2);
        selectedColor = Color.parseColor("#ffffff");
        unselectedColor = Color.parseColor("#80000000");
        initPaint();
    }

    public void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void setCellCount(int cellCount) {
        this.cellCount = cellCount;
        invalidate();
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is 2r per dot plus one spacing between neighbours: with r = 4 px, spacing 2 px,
        // three dots and no padding, 8*3 + 2*2 = 28 px.
        int contentWidth = getPaddingLeft() + getPaddingRight() + (dotRadius * 2) * cellCount + dotSpacing * (cellCount - 1);
        int contentHeight = getPaddingTop() + getPaddingBottom() + dotRadius * 2;
        int width = resolveSize(contentWidth, widthMeasureSpec);
        int height = resolveSize(contentHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < cellCount; i++) {
            if (i == currentPosition) {
                paint.setColor(selectedColor);
            } else {
                paint.setColor(unselectedColor);
            }
            // Centre x steps by 2r + spacing per dot: with r = 4 and spacing 2, dot 2 sits at 2*8
            // + 2*2 + 4 = 24 px from the left padding; a position outside 0..cellCount-1 leaves
            // every dot unselected.
            canvas.drawCircle(getPaddingLeft() + (i * dotRadius * 2) + dotSpacing * i + dotRadius, getHeight() / 2, dotRadius, paint);
        }
    }
}
