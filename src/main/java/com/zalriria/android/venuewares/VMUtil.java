/*
 * Runs a scale animation on both axes of a view together.
 */
package com.zalriria.android.venuewares;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Venue card animations.
 */
public class VMUtil {
    /** Scales the view from scales[0] to scales[1] in duration ms. */
    public static void startScaleAnim(View view, long duration, float[] scales) {
        // scales are keyframes shared by both axes; {1f, 1.1f} grows the view by 10% about its
        // pivot, and nothing here cancels an earlier animation.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, scales),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, scales));
        set.setDuration(duration);
        set.start();
    }
}
