/*
 * Builds shake animations that show a user the focus has reached a list's edge. shake() makes a
 * translate animation along one axis, and the two public wrappers choose the axis; shockX()
 * instead animates the view's translationX property. Each call returns a new animation that has
 * not been started, and the caller starts it.
 */
package com.nornezo.widgets.tools;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * The shakes that tell a user the focus is at the edge of a list.
 */
public class AnimTools {

    private static final int SHAKE_PX = 10;
    private static final int SHAKE_DURATION = 500;

    public static Animation shakeLeft2Right() {
        return shake(SHAKE_PX, 0);
    }

    public static Animation shakeUp2Down() {
        return shake(0, SHAKE_PX);
    }

    /** Shakes the view sideways once started. */
    public static ObjectAnimator shockX(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, SHAKE_PX, -SHAKE_PX, SHAKE_PX, 0);
        animator.setDuration(SHAKE_DURATION);
        return animator;
    }

    private static Animation shake(int dx, int dy) {
        TranslateAnimation animation = new TranslateAnimation(0, dx, 0, dy);
        // Three sine cycles: the view swings out and back three times within 500 ms and comes to
        // rest where it began.
        animation.setInterpolator(new CycleInterpolator(3));
        animation.setDuration(SHAKE_DURATION);
        return animation;
    }
}
