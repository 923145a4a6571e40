/*
 * Stand-in for the TV focus-widget library class of the same name (com.yunos.tv.app.widget, outside
 * code no registry serves): only the members the shopping SDK calls, on plain Android.
 */
package com.yunos.tv.app.widget.focus.params;

import android.view.animation.Interpolator;

/** How a focused item scales, and how the focus frame moves onto it. */
public class Params {
    public final float scaleX;
    public final float scaleY;
    public final int scaleFrameRate;
    public final Interpolator scaleInterpolator;
    public final boolean isScale;
    public final int focusFrameRate;
    public final Interpolator focusInterpolator;

    public Params(float scaleX, float scaleY, int scaleFrameRate, Interpolator scaleInterpolator, boolean isScale,
            int focusFrameRate, Interpolator focusInterpolator) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.scaleFrameRate = scaleFrameRate;
        this.scaleInterpolator = scaleInterpolator;
        this.isScale = isScale;
        this.focusFrameRate = focusFrameRate;
        this.focusInterpolator = focusInterpolator;
    }
}
