/*
 * Draws a gallery in perspective. The selected item is drawn flat, each immediate neighbour is
 * turned about the vertical axis, and items further out are shifted sideways and pushed back in
 * depth. drawChild picks the angle or shift for each child, applyTransform builds the shared
 * matrix from the shared Camera, and the canvas uses that matrix only while drawing that child.
 * The values are fixed at construction, and the context must be an Activity.
 */
package com.nornezo.cs.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.SpinnerAdapter;

import cn.com.nornezo.main.R;

import us.feras.ecogallery.EcoGallery;

public class RotateGallery extends EcoGallery {
    private Camera camera=new Camera();
    private Matrix matrix=new Matrix();
    private int rotateAngle;
    private int farOffset;
    private int depth;

    public RotateGallery(Context context) {
        super(context);
        initMetrics();
    }

    public RotateGallery(Context context, AttributeSet attrs){
        super(context,attrs);
        initMetrics();
    }

    public RotateGallery(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs, defStyle);
        initMetrics();
    }

    private void initMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);

        // A 1280-pixel-wide display gets a 40 degree turn and a larger offset and depth; any other
        // width gets 25 degrees and smaller values.
        if(dm.widthPixels == 1280) {
            rotateAngle = 40;
            farOffset = getContext().getResources().getDimensionPixelOffset(R.dimen.d_390dp);
            depth = getContext().getResources().getDimensionPixelOffset(R.dimen.d_270dp);
        } else {
            rotateAngle = 25;
            farOffset = getContext().getResources().getDimensionPixelOffset(R.dimen.d_330dp);
            depth = getContext().getResources().getDimensionPixelOffset(R.dimen.d_180dp);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void setAdapter(final SpinnerAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    protected boolean drawChild(Canvas canvas ,View child, long drawingTime) {
        final int selectedIndex = getSelectedItemPosition();
        final int index = getPositionForView(child);
        if(index == selectedIndex) {
            return super.drawChild(canvas, child, drawingTime);
        } else {
            int rotation;
            int translationX;
            if(index == selectedIndex - 1) {
                rotation = -rotateAngle;
                translationX = 0;
            } else if(index == selectedIndex + 1) {
                rotation = rotateAngle;
                translationX = 0;
            } else {
                rotation = 0;
                // Items before the selection get +farOffset and items after it get -farOffset.
                // Their rotation is zero, so applyTransform uses the shift and depth.
                translationX = index < selectedIndex ? farOffset : -farOffset;
            }
            applyTransform(child, rotation, translationX);
            // Saving and restoring around the concat keeps the matrix from reaching later
            // children.
            final int saveCount = canvas.save();
            canvas.concat(matrix);
            boolean more = super.drawChild(canvas, child, drawingTime);
            canvas.restoreToCount(saveCount);
            return more;
        }
    }

    private void applyTransform(View child, int rotation, int translationX) {
        final int halfWidth = child.getMeasuredWidth() >> 1;
        final int childCenter = child.getLeft() + halfWidth;
        final int childTop = child.getTop();
        final int childHeight = child.getMeasuredHeight();
        final int childMiddle = childTop + (childHeight >> 1);
        camera.save();

        final int rotationAnchor;
        if(rotation != 0) {
            // A right neighbour hinges on its left edge and a left neighbour on its right edge.
            // For example, a right neighbour at left 400 with width 200 turns about x 400 instead
            // of its centre 500.
            rotationAnchor = rotation > 0 ? child.getLeft() : child.getRight();
            camera.rotateY(rotation);
        } else {
            rotationAnchor = childCenter;
            camera.translate(translationX, 0, depth);
        }
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the anchor to the origin before the camera matrix and back after makes the
        // transform pivot at (anchor, vertical middle).
        matrix.preTranslate(-rotationAnchor,-childMiddle);
        matrix.postTranslate(rotationAnchor,childMiddle);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Children draw in index order, so later ones paint over earlier ones.
        return i;
    }
}
