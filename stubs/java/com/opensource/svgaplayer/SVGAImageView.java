// Stand-in for SVGAPlayer's SVGAImageView (com.opensource.svgaplayer, no registry here serves it):
// an ImageView that plays an SVGA vector animation. This one renders no SVGA file: startAnimation
// and stopAnimation start and stop the view's drawable when it is animatable, and keep the state;
// setVideoItem keeps the entity it is given.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private boolean animating;
    private SVGAVideoEntity videoItem;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This only keeps the entity; the library also wraps it in an SVGADrawable set as the image,
     * so here startAnimation drives only a drawable the caller set.
     */
    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        animating = true;
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).start();
        }
    }

    public void stopAnimation() {
        animating = false;
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).stop();
        }
    }
}
