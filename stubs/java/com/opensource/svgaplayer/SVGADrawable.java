// Stand-in for SVGAPlayer's SVGADrawable (com.opensource.svgaplayer, no registry here serves it): the drawable
// that draws the frames of a parsed SVGA animation. This one draws no frame (no SVGA renderer); it keeps the
// entity and its running state, so SVGAImageView.startAnimation/stopAnimation start and stop it.
package com.opensource.svgaplayer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public class SVGADrawable extends Drawable implements Animatable {
    private final SVGAVideoEntity videoItem;
    private boolean running;

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
