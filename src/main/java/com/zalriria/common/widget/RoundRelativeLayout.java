/*
 * Clips the layout's children to a rounded rectangle the size of the layout whenever a positive
 * corner radius is set; setCornerRadius stores the radius and redraws.
 */
package com.zalriria.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A RelativeLayout whose content is clipped to rounded corners. */
public class RoundRelativeLayout extends RelativeLayout {
    private final Path path = new Path();
    private float cornerRadius;

    public RoundRelativeLayout(Context context) {
        super(context);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The clip is applied in dispatchDraw, so only the children are clipped, and the layout's
        // own background, drawn earlier, keeps square corners. A radius of zero or less draws
        // without any clip.
        if (cornerRadius > 0) {
            // The path is rebuilt from the current width and height on every draw, so a resized
            // layout still clips to its new bounds.
            path.reset();
            path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, Path.Direction.CW);
            // save and restore keep the clip from spreading to anything drawn on this canvas after
            // the children.
            canvas.save();
            canvas.clipPath(path);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }
}
