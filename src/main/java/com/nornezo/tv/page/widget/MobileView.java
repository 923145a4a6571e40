/*
 * Draws up to four bottom-anchored bars side by side, each height bouncing up and down at its own
 * speed like a level meter. Bar heights are state advanced inside draw, and draw schedules another
 * invalidate after 100 ms, so the view keeps animating itself for as long as it is drawn. Bar i
 * spans x from i * (width + intervalWidth) to that plus width, and h comes from onSizeChanged.
 */
package com.nornezo.tv.page.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.nornezo.tv.R;

public class MobileView extends View {
    private Paint paint;

    /**
     * Starting heights in pixels; setStartHeight replaces them, and they change on every frame.
     */
    private int firstHeight = (int) getResources().getDimension(R.dimen.d_2dp);
    private boolean first;
    private int secondHeight = (int) getResources().getDimension(R.dimen.d_5dp);
    private boolean second;
    private int thirdHeight = (int) getResources().getDimension(R.dimen.d_6dp);
    private boolean third;
    private int fourthHeight = (int) getResources().getDimension(R.dimen.d_1dp);
    private boolean fourth;

    /**
     * 屏幕框的宽高
     */
    private int w, h, width = (int) getResources().getDimension(R.dimen.d_4dp), intervalWidth = (int)
            getResources().getDimension(R.dimen.d_2dp);

    private int num = 3;
    /**
     * Field initializers run before the constructor body, so init() sees this color.
     */
    int mColor = getResources().getColor(R.color.new_focus_color);

    public MobileView(Context context) {
        super(context);
        init();
    }

    public MobileView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MobileView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(mColor);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color){
        paint.setColor(color);
    }

    public void setStartHeight(float firstHeight, float secondHeight, float thirdHeight, float
            fourthHeight) {
        this.firstHeight = (int) firstHeight;
        this.secondHeight = (int) secondHeight;
        this.thirdHeight = (int) thirdHeight;
        this.fourthHeight = (int) fourthHeight;
    }

    public void setNum(int num) {
        // Caps the bar count at 4; zero or a negative count draws no bars.
        this.num = num > 4 ? 4 : num;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.w = w;
        this.h = h;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        for (int i = 0; i < num; i++) {
            switch (i) {
                case 0:
                    drawFirst(canvas);
                    break;
                case 1:
                    drawSecond(canvas);
                    break;
                case 2:
                    drawThird(canvas);
                    break;
                case 3:
                    drawFourth(canvas);
                    break;
                default:
                    break;
            }
        }

        // This self-scheduled redraw drives the animation; each frame moves every drawn bar by one
        // step.
        postInvalidateDelayed(100);
    }

    private void drawFirst(Canvas canvas) {
        // Rises 2 px per frame and falls 3 px: with h = 20 and a start of 4 it draws 6, 8, ...,
        // 20, 22, flips at 22 > 20, then draws 19, 16, ..., 1 and flips back below 2.
        firstHeight = first ? firstHeight - 3 : firstHeight + 2;
        if (firstHeight > h) {
            first = true;
        } else if (firstHeight < 2) {
            first = false;
        }
        canvas.drawRect(0, h - firstHeight, width, h, paint);
    }

    private void drawSecond(Canvas canvas) {
        // The other bars use their own steps and bounds, flipping at h - 1 or h - 3 on the way up
        // and at 2 or 3 on the way down, so the bars drift out of phase.
        secondHeight = second ? secondHeight - 2 : secondHeight + 4;
        if (secondHeight >= h - 1) {
            second = true;
        } else if (secondHeight <= 2) {
            second = false;
        }
        canvas.drawRect(width + intervalWidth, h - secondHeight, width * 2 + intervalWidth, h, paint);
    }

    private void drawThird(Canvas canvas) {
        thirdHeight = third ? thirdHeight - 2 : thirdHeight + 3;
        if (thirdHeight >= h - 1) {
            third = true;
        } else if (thirdHeight <= 2) {
            third = false;
        }
        canvas.drawRect(width * 2 + intervalWidth * 2, h - thirdHeight, width * 3 + intervalWidth *
                2, h, paint);
    }

    private void drawFourth(Canvas canvas) {
        fourthHeight = fourth ? fourthHeight - 3 : fourthHeight + 4;
        if (fourthHeight >= h - 3) {
            fourth = true;
        } else if (fourthHeight <= 3) {
            fourth = false;
        }
        canvas.drawRect(width * 3 + intervalWidth * 3, h - fourthHeight, width * 4 + intervalWidth *
                3, h, paint);
    }
}
