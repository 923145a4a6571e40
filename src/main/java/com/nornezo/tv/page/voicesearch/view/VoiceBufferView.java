/*
 * Draws a lens-shaped outline from two quadratic curves filled with a diagonal multi-colour
 * gradient, and animates the gradient by sliding it sideways on each frame. onSizeChanged builds
 * the paint, both paths and the shader once the view has a width. onDraw merges the curves,
 * advances the shader offset and schedules the next frame, so the view keeps redrawing itself for
 * as long as it is drawn.
 */
package com.nornezo.tv.page.voicesearch.view;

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

public class VoiceBufferView extends View {

    private Paint mPaint;
    private Path path;
    private Path path2;
    private LinearGradient mLinearGradient;
    private Matrix mGradientMatrix;
    /**
     * Horizontal shader offset in pixels. It moves by a tenth of the width per frame and wraps
     * back to minus the width once it passes the width.
     */
    private int mTranslate = 0;
    private int viewWidth;
    private int height;
    /**
     * Delay in milliseconds passed to postInvalidateDelayed between frames.
     */
    private int runTime = 20;

    public VoiceBufferView(Context context) {
        super(context);
        init();
    }

    public VoiceBufferView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VoiceBufferView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        // 关闭硬件加速
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width skips all setup, so paint, paths and shader stay unset until a later size
        // change brings a positive width.
        if (w > 0) {
            mPaint = new Paint();
            path = new Path();
            path2 = new Path();
            mGradientMatrix = new Matrix();

            viewWidth = w;
            mTranslate = 0;

            setPath(w, h);

            // The gradient runs from the top-left to the bottom-right corner with five evenly
            // spaced stops. REPEAT tiling keeps the shape covered while the shader is translated.
            mLinearGradient = new LinearGradient(0, 0, getMeasuredWidth(), getMeasuredHeight(),
                    new int[]{1344040948, -1326211786, -14913548, -1325465600, 1351959093},
                    new float[]{0f, 0.25f, 0.5f, 0.75f, 1.0f}, Shader.TileMode.REPEAT);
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
            //在4.4以及以上版本，要利用Path.Op.UNION来并集计算
            path.op(path2, Path.Op.UNION);
        } else {
            //Region.Op.UNION是取并集
            canvas.clipPath(path2, Region.Op.UNION);
        }

        //渐变平移效果。
        mTranslate += (viewWidth / 10);
        // For a 600 px width the offset goes 60, 120, … 600, 660, then jumps to -600, so the
        // colours sweep across again and again.
        if (mTranslate > viewWidth) {
            mTranslate = -viewWidth;
        }
        mGradientMatrix.setTranslate(mTranslate, 0);
        mLinearGradient.setLocalMatrix(mGradientMatrix);

        // Each draw queues the next one, which is what keeps the animation loop running.
        postInvalidateDelayed(runTime);

        canvas.drawPath(path, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setPath(int width, int height) {
        runTime = 20;
        this.height = height;
        //起点：宽度的1/6，高度中间
        path.moveTo(width / 6, this.height / 2);
        //控制点：宽度的1/2，高度0
        path.quadTo(width / 2, 0, width * 5 / 6, this.height / 2);

        // This is the mirror curve: it has the same ends but its control point sits on the bottom
        // edge. For example, width 600 and height 120 give ends (100,60) and (500,60), with
        // control (300,0) for path and (300,120) here.
        path2.moveTo(width / 6, this.height / 2);
        path2.quadTo(width / 2, this.height, width * 5 / 6, this.height / 2);
    }
}
