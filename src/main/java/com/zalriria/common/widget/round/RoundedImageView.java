/*
 * Clips the image to an oval that fills the view's bounds, using an outline provider, so a square
 * view shows a circle and a non-square view an ellipse.
 */
package com.zalriria.common.widget.round;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * An image view clipped to a circle (a head image).
 */
public class RoundedImageView extends ImageView {
    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        // Without clipToOutline the outline would only shape the shadow; with it, the drawn
        // content follows the oval.
        setClipToOutline(true);
    }
}
