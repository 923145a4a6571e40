/*
 * Builds translationX keyframe animators that shake a view left and right and come to rest at 0.
 * Both methods space their keyframes at fractions 0.1, 0.26, 0.42, 0.58, 0.74 and 0.9, swinging
 * left and right in turn. createShake uses a fixed ±10 pixels over 500 ms, and createWobble uses
 * swings that shrink from 30 to 18 to 10 over 800 ms. The animators are returned without being
 * started, so the caller must call start().
 */
package com.nornezo.tv.lib;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;

public class ShakeAnimator {
    /**
     * Create the animation
     * 创建晃动动画对象
     * @param view The view to process the animation
     * @return The animator object
     */
    public static ObjectAnimator createShake(Object view) {
        Keyframe key0 = Keyframe.ofFloat(0, 0);
        Keyframe key1 = Keyframe.ofFloat(0.1f, -10);
        Keyframe key2 = Keyframe.ofFloat(0.26f, 10);
        Keyframe key3 = Keyframe.ofFloat(0.42f, -10);
        Keyframe key4 = Keyframe.ofFloat(0.58f, 10);
        Keyframe key5 = Keyframe.ofFloat(0.74f, -10);
        Keyframe key6 = Keyframe.ofFloat(0.9f, 10);
        Keyframe key7 = Keyframe.ofFloat(1.0f, 0);
        // ObjectAnimator sets the value through the target's setTranslationX, so the object passed
        // in needs that setter, as a View has.
        PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofKeyframe("translationX", key0,key1,key2,key3,key4,key5,key6,key7);
        return ObjectAnimator.ofPropertyValuesHolder(view, pvhRotation).setDuration(500);
    }

    /**
     * 讓View左右震動
     * @param view 需要震動的View
     * @return 動畫器
     */
    public static ObjectAnimator createWobble(Object view){
        String propertyName= "translationX";
        float middle = 0f;
        float left1 = -30f;
        float right1 = 30f;
        float left2 = -18f;
        float right2 = 18f;
        float left3 = -10f;
        float right3 = 10f;
        float end = 0f;
        Keyframe key0=Keyframe.ofFloat(0,middle);
        Keyframe key1=Keyframe.ofFloat(0.1f,left1);
        Keyframe key2=Keyframe.ofFloat(0.26f,right1);
        Keyframe key3=Keyframe.ofFloat(0.42f,left2);
        Keyframe key4=Keyframe.ofFloat(0.58f,right2);
        Keyframe key5=Keyframe.ofFloat(0.74f,left3);
        Keyframe key6=Keyframe.ofFloat(0.9f,right3);
        Keyframe key7=Keyframe.ofFloat(1.0f,end);

        PropertyValuesHolder pvhTranslate=android.animation.PropertyValuesHolder.ofKeyframe(propertyName,
                key0,key1,key2,key3,key4,key5,key6,key7
        );

        // Each swing covers 16% of 800 ms, about 128 ms, and the last 10% returns the view to 0.
        return android.animation.ObjectAnimator.ofPropertyValuesHolder(view,pvhTranslate)
                .setDuration(800);
    }
}
