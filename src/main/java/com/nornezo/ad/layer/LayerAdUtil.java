/*
 * Scales by screen density: 160 dp becomes 320 px at density 2.0.
 */
package com.nornezo.ad.layer;

import android.content.Context;
import android.util.TypedValue;

/**
 * Sizes of the overlay layouts: a design value in dp to pixels of this screen.
 */
public class LayerAdUtil {

    public static float toPixels(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
