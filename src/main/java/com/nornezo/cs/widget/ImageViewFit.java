/*
 * Sizes an ImageView to the width it is given and a height that keeps the imageWidth:imageHeight
 * ratio, 476:265 by default.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewFit extends ImageView {
    private int imageWidth = 476;
    private int imageHeight = 265;

    public ImageViewFit(Context context) {
        super(context);
    }

    public ImageViewFit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewFit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * width becomes the divisor in onMeasure, so it must be nonzero.
     */
    public void setImageRealSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthFit = width;
        // The height spec is ignored and integer division truncates. For example, width 952 gives
        // 952 * 265 / 476 = 530.
        int heightFit = widthFit * imageHeight / imageWidth;
        setMeasuredDimension(widthFit, heightFit);
    }
}
