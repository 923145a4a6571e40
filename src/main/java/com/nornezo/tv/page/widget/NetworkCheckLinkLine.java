/*
 * Draws a connection bar for a network check: a plain background colour shows linked or unlinked,
 * and while checking, a mirrored gradient line slides across the bar, redrawn every 150 ms.
 * onSizeChanged builds the paint, gradient and matrix from the measured size, and onDraw relies on
 * them. setChecking starts the frame loop, and onDraw schedules each next frame itself while
 * checking stays true. setLinkSuccess ends the sweep and sets the final colour.
 */
package com.nornezo.tv.page.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.nornezo.tv.R;

public class NetworkCheckLinkLine extends View {

    private Paint mPaint;
    private int mWidth;
    /**
     * Holds the horizontal offset applied to the gradient each frame, which makes the gradient
     * appear to move.
     */
    private Matrix mGradientMatrix;//用于移动
    private int mTranslate = 0;
    private LinearGradient mLinearGradient;
    private int mDelayMilliseconds = 150;

    private boolean linkSuccess = false;
    private boolean checking = false;

    public NetworkCheckLinkLine(Context context) {
        this(context, null);
    }

    public NetworkCheckLinkLine(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkCheckLinkLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setBackgroundColor(getResources().getColor(R.color.network_check_unlink));
    }

    public void setLinkSuccess(boolean success) {
        linkSuccess = success;
        // Clears checking first, so the next onDraw returns early and the chain of delayed redraws
        // stops.
        setChecking(false);
        setBackgroundColor(getResources().getColor(linkSuccess ? R.color.network_check_linked : R.color.network_check_unlink));
        invalidate();
    }

    public void setChecking(boolean isChecking) {
        checking = isChecking;
        // The delayed invalidate triggers onDraw, which posts the next frame only while checking
        // is true.
        postInvalidateDelayed(mDelayMilliseconds);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A zero width is skipped, so the step size and gradient are never built from an empty
        // layout. A resize rebuilds everything and restarts the sweep at offset 0.
        if (w > 0) {
            mPaint = new Paint();
            mGradientMatrix = new Matrix();
            mWidth = w;
            mTranslate = 0;
            mLinearGradient = new LinearGradient(0, 0, getMeasuredWidth(), getMeasuredHeight(),
                    new int[]{0xff1e6bd4, 0xff36ebcf, 0xff7bff5c, 0xff36ebcf, 0xff1e6bd4},
                    null, Shader.TileMode.MIRROR);
            mPaint.setShader(mLinearGradient);
            mPaint.setStrokeWidth(getMeasuredHeight());
            mPaint.setAntiAlias(true);
            mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            mPaint.setDither(true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!checking) { // 不是正在检测
            return;
        }

        // With a width of 300 the offset goes 30, 60, … 300, then 330 exceeds the width and wraps
        // to -300, so the gradient re-enters from the left. Widths under 10 give a step of 0 and
        // no motion.
        mTranslate += mWidth / 10;
        if (mTranslate > mWidth) {
            mTranslate = -mWidth;
        }
        mGradientMatrix.setTranslate(mTranslate, 0);
        mLinearGradient.setLocalMatrix(mGradientMatrix);
        // Schedules the next frame before drawing. Once checking is false the chain ends at the
        // next onDraw.
        postInvalidateDelayed(mDelayMilliseconds);
        // The stroke width equals the view height, so a line through the vertical centre fills the
        // whole bar.
        canvas.drawLine(0, getMeasuredHeight() / 2, getMeasuredWidth(), getMeasuredHeight() / 2, mPaint);
    }
}
