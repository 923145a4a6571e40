/*
 * Turns a color string into an int through Color.parseColor and falls back to the given default
 * whenever parsing throws.
 */
package com.zalriria.common.uicontrol.utils;

import android.graphics.Color;

public class ColorParseUtil {

    public static int parseColor(String colorString, int defaultColor) {
        try {
            return Color.parseColor(colorString);
        } catch (Exception ex) {
            return defaultColor;
        }
    }

}
