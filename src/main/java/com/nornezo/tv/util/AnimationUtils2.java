/*
 * Runs focus-style scale animations and a horizontal shake on views. animateScale either grows a
 * view with an overshoot or returns it to normal size, and all calls share two static
 * interpolators. shakeAnimator builds a keyframed translationX animator for any target but does
 * not start it.
 */
package com.nornezo.tv.util;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.core.view.ViewCompat;

public class AnimationUtils2 {

    /**
     * Tension 3 makes the grow step shoot past the target scale before it settles back.
     */
    private static OvershootInterpolator overshootInterpolator = new OvershootInterpolator(3);
    private static DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

    public static void animateScale(View mView, boolean isBigger, float scale, boolean needRequestLayout) {
        if(isBigger) {
            if(needRequestLayout && mView.getParent() != null) {
                mView.getParent().requestLayout();
            }
            ViewCompat.animate(mView).scaleX(scale).scaleY(scale).setDuration(500L).setInterpolator(overshootInterpolator);
        } else {
            // Shrinking always targets scale 1, so the view returns to its natural size whatever
            // factor was used to grow it.
            ViewCompat.animate(mView).scaleX(1).scaleY(1).setDuration(300L).setInterpolator(decelerateInterpolator);
        }
    }

    public static void animateScale(View mView, boolean isBigger, float scale) {
        animateScale(mView, isBigger, scale, true);
    }


    public static ObjectAnimator shakeAnimator(Object object){
        // Offsets alternate between -10 and +10 pixels at fractions spaced 0.16 apart, and they
        // start and end at 0 so the target settles where it began.
        Keyframe kf0 = Keyframe.ofFloat(0, 0f);
        Keyframe kf1 = Keyframe.ofFloat(0.1f, -10f);
        Keyframe kf2 = Keyframe.ofFloat(0.26f, 10f);
        Keyframe kf3 = Keyframe.ofFloat(0.42f, -10f);
        Keyframe kf4 = Keyframe.ofFloat(0.58f, 10f);
        Keyframe kf5 = Keyframe.ofFloat(0.74f, -10f);
        Keyframe kf6 = Keyframe.ofFloat(0.9f, 10f);
        Keyframe kf7 = Keyframe.ofFloat(1, 0f);
        PropertyValuesHolder pvhRotation =
                PropertyValuesHolder.ofKeyframe("translationX", kf0, kf1, kf2, kf3,kf4,kf5,kf6,kf7);
        // The caller must call start(). Over 500 ms, each 0.16-wide swing lasts about 80 ms.
        return ObjectAnimator.ofPropertyValuesHolder(object, pvhRotation).setDuration(500);
    }
}
