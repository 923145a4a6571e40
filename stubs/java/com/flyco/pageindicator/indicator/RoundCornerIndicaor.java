// Stand-in for FlycoPageIndicator's RoundCornerIndicaor (com.flyco.pageindicator, no registry serves it): a row of
// round-cornered marks, one a page of a ViewPager, the current page's mark in the selected colour.
package com.flyco.pageindicator.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class RoundCornerIndicaor extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mark = new RectF();
    private int count;
    private int current;

    public RoundCornerIndicaor(Context context) {
        super(context);
    }

    /**
     * XML attributes are not read here: colours are fixed white and gray and mark sizes follow the
     * view height, where the library takes colours, sizes, gap and corner radius from its
     * attributes.
     */
    public RoundCornerIndicaor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager, int count) {
        this.count = count;
        this.current = count > 0 ? viewPager.getCurrentItem() % count : 0;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = RoundCornerIndicaor.this.count > 0 ? position % RoundCornerIndicaor.this.count : 0;
                invalidate();
            }
        });
        invalidate();
    }

    public int getCurrentItem() {
        return current;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 0) {
            return;
        }
        float height = getHeight();
        float width = Math.min(height * 3, (float) getWidth() / (count * 2));
        float left = (getWidth() - width * (count * 2 - 1)) / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.WHITE : Color.GRAY);
            mark.set(left + i * width * 2, 0, left + i * width * 2 + width, height);
            canvas.drawRoundRect(mark, height / 2, height / 2, paint);
        }
    }
}
