/*
 * Draws a gradient lens shape made from two quadratic curves and slides the gradient sideways in
 * steps to give a moving shine. Paint, paths and gradient are built in onSizeChanged. Each onDraw
 * advances the gradient's offset and schedules the next redraw, so the animation keeps running
 * while the view is drawn.
 */
package com.nornezo.tv.page.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.nornezo.tv.R;

public class MediaControllerGradientView extends View {
    private Paint mPaint;
    private LinearGradient mLinearGradient;
    private Matrix mGradientMatrix;
    private int mTranslate = 0;
    private int mWidth;
    private Path path, path2;
    /**
     * Redraw interval; setPath sets it to 300 for widths below the d_1000dp dimension and to 150
     * otherwise.
     */
    private int mDelayMilliseconds = 150;

    public MediaControllerGradientView(Context context) {
        super(context);
        init();
    }

    public MediaControllerGradientView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MediaControllerGradientView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from each constructor, so the software layer is in place before the first draw.
     */
    private void init() {
        //关闭硬件加速
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Everything is rebuilt only for a positive width. New paths replace the old ones, so a
        // resize does not add curves on top of earlier ones.
        if (w > 0) {
            mPaint = new Paint();
            path = new Path();
            path2 = new Path();
            mGradientMatrix = new Matrix();
            mWidth = w;
            mTranslate = 0;
            setPath(w, h);

            // The gradient runs diagonally across the measured box with five colour stops at
            // quarter steps; MIRROR tiling repeats it reversed beyond the edges, so shifted
            // offsets stay filled.
            mLinearGradient = new LinearGradient(0, 0, getMeasuredWidth(),
                    getMeasuredHeight(), new int[]{
                    0x50EF7836,
                    0xB0F39D36,
                    0xFFF6B235,
                    0xB0EF7738,
                    0x50E93939
            }, new float[]{0, 0.25f, 0.5f, 0.75f, 1}, Shader.TileMode.MIRROR);
            mPaint.setShader(mLinearGradient);
            mPaint.setAntiAlias(true);
            mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            mPaint.setDither(true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and later the lower curve is merged into the upper path, so drawing path
            // paints both curves; older versions clip with path2 instead.
            path.op(path2, Path.Op.UNION);
        } else {
            canvas.clipPath(path2, Region.Op.UNION);
        }

        // The offset moves one tenth of the width per frame and wraps once it passes the width.
        // With width 600 it goes 60, 120 … 600, then 660 becomes -600, so one full sweep takes
        // about 20 frames.
        mTranslate += mWidth / 10;
        if (mTranslate > mWidth) {
            mTranslate = -mWidth;
        }
        mGradientMatrix.setTranslate(mTranslate, 0);
        mLinearGradient.setLocalMatrix(mGradientMatrix);
        // Each draw schedules the next one, which keeps the animation going.
        postInvalidateDelayed(mDelayMilliseconds);
        canvas.drawPath(path, mPaint);
    }

    private void setPath(int w, int h) {
        // Narrow views redraw at half the rate and use half the height for the curves.
        if (w < getResources().getDimension(R.dimen.d_1000dp)) {
            mDelayMilliseconds = 300;
            h = h / 2;
        } else {
            mDelayMilliseconds = 150;
        }
        int top = 0;
        // Both curves start at one sixth and end at five sixths of the width on the middle line.
        // One bends toward the top and the other toward the bottom, which forms a lens. For
        // example, w 600 and h 100 below the threshold give h 50, ends at (100, 25) and (500, 25),
        // and controls at (300, 0) and (300, 50).
        int nodeY = h / 2;
        int nodeX1 = w / 6;
        int controlX = w / 2;
        int controlY1 = top;
        int nodeX2 = w * 5 / 6;
        int controlY2 = h;
        path.moveTo(nodeX1, nodeY);
        path.quadTo(controlX, controlY1, nodeX2, nodeY);

        path2.moveTo(nodeX1, nodeY);
        path2.quadTo(controlX, controlY2, nodeX2, nodeY);
    }
}
