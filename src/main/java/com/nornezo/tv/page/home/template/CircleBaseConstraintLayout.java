/*
 * Constraint layout that clips itself and its children to a rounded rectangle when the
 * "UI.Mode.Child" feature flag is on at construction, with every corner at the d_20dp radius;
 * otherwise it draws like its base class. onSizeChanged records the view bounds in mLayer, and
 * refreshRegion rebuilds mClipPath from them. draw clips the whole view to that path, and
 * dispatchDraw also masks the children through an offscreen layer.
 */
package com.nornezo.tv.page.home.template;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.nornezo.tv.R;
import com.nornezo.tv.lib.BaseConstraintLayout;

import sta.config.FeatureFlags;

public class CircleBaseConstraintLayout extends BaseConstraintLayout {
    private Context mContext;

    /**
     * Read once in init, so changing the flag later has no effect on an existing view.
     */
    private boolean isCircle = false;
    private int mRoundCorner;

    public CircleBaseConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CircleBaseConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleBaseConstraintLayout(Context context) {
        super(context);
        init(context);
    }

    public RectF mLayer;
    public Path mClipPath;
    public Paint mPaint;
    public float[] radii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};// 每个角两个半径值(x, y)，顺序为 [左上,右上,右下,左下]
    /**
     * 边界宽度
     */
    public int mEdgeFix = 10;

    private void init(Context context) {
        mContext = context;
        mRoundCorner = getResources().getDimensionPixelSize(R.dimen.d_20dp);
        if (FeatureFlags.isEnabled("UI.Mode.Child")) {
            isCircle = true;
        }
        mLayer = new RectF();
        mClipPath = new Path();
        mPaint = new Paint();
        mPaint.setColor(Color.TRANSPARENT);
        mPaint.setAntiAlias(true);

        // All eight entries get the same value, so every corner is a circular arc of that radius.
        for (int i = 0; i < radii.length; i++) {
            radii[i] = mRoundCorner;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (isCircle) {
            mLayer.set(0, 0, w, h);
            refreshRegion();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (isCircle) {
            // Children draw into an offscreen layer the size of mLayer. The path is then filled
            // with opaque white in DST_IN mode, which keeps the layer's pixels in proportion to
            // the fill's alpha, and restore composites the layer onto the canvas.
            canvas.saveLayer(mLayer, null, Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            mPaint.setColor(Color.WHITE);
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(mClipPath, mPaint);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (isCircle) {
            // The path is rebuilt on each frame, so padding changed since the last size change is
            // picked up, while width and height still come from mLayer.
            refreshRegion();
            canvas.save();
            canvas.clipPath(mClipPath);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    public void refreshRegion() {
        int w = (int) mLayer.width();
        int h = (int) mLayer.height();
        mClipPath.reset();
        // The rounded rect is inset by the padding. For example, a 200x100 view with padding 10 on
        // every side gives the rect (10, 10, 190, 90).
        mClipPath.addRoundRect(new RectF(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom()), radii, Path.Direction.CW);

        //在路径外侧添加两个移动点
        mClipPath.moveTo(-mEdgeFix, -mEdgeFix);
        mClipPath.moveTo(w + mEdgeFix, h + mEdgeFix);
    }
}
