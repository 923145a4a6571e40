// Stand-in for SVGAPlayer's SVGAImageView (com.opensource.svgaplayer, no registry serves it): an ImageView
// that shows its drawable; it plays no SVGA animation.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void stopAnimation() {
    }
}
