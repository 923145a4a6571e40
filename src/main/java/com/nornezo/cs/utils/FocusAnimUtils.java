/*
 * Animates a view's scale to the given factor when it gains focus, and back to 1 when it loses
 * focus, over 200 ms.
 */
package com.nornezo.cs.utils;

import android.view.View;

/**
 * The older app's focus effect: a focused item grows to scale, and shrinks back when it loses focus.
 */
public class FocusAnimUtils {

    private static final int DURATION = 200;

    public static void animItem(View view, boolean hasFocus, float scale) {
        float to = hasFocus ? scale : 1.0f;
        view.animate().scaleX(to).scaleY(to).setDuration(DURATION).start();
    }
}
