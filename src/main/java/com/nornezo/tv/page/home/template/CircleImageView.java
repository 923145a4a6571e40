/*
 * ImageView that draws a two-ring focus outline over its image while flagged as focused: a thin
 * black circle just inside a wider white one, both centred in the view. drawRound sets the flag
 * and schedules a redraw. onDraw paints the rings after the image, so they sit on top of it.
 */
package com.nornezo.tv.page.home.template;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.nornezo.tv.R;

public class CircleImageView extends ImageView {

    private Paint mShadowPaint;
    private int blockStrokeWidth;
    private int whiteStrokeWidth;
    private boolean hasFocus = false;

    public CircleImageView(Context context) {
        super(context);
        init(context);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CircleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void init(Context context) {
        mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShadowPaint.setStyle(Paint.Style.STROKE);
        mShadowPaint.setAntiAlias(true);
        mShadowPaint.setFilterBitmap(true);
        mShadowPaint.setDither(true);
        blockStrokeWidth = getResources().getDimensionPixelOffset(R.dimen.d_1dp);
        whiteStrokeWidth = getResources().getDimensionPixelOffset(R.dimen.d_2dp);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasFocus) {
            // Both radii derive from half the width only, so the rings fit a square view. For
            // example, width 100 with strokes of 1 and 2 px gives cx 50, a black circle of radius
            // 47, and a white circle of radius 49 whose stroke reaches out to 50.
            int cx = getWidth() / 2;
            int cy = getHeight() / 2;
            mShadowPaint.setColor(Color.BLACK);
            mShadowPaint.setStrokeWidth(blockStrokeWidth);
            canvas.drawCircle(cx, cy, cx - whiteStrokeWidth - blockStrokeWidth, mShadowPaint);
            mShadowPaint.setColor(Color.WHITE);
            mShadowPaint.setStrokeWidth(whiteStrokeWidth);
            canvas.drawCircle(cx, cy, cx - blockStrokeWidth, mShadowPaint);
        }
    }

    /**
     * postInvalidate lets this be called from any thread; the rings appear or vanish on the next
     * draw.
     */
    public void drawRound(boolean hasFocus) {
        this.hasFocus = hasFocus;
        postInvalidate();
    }
}
