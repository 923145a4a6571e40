/*
 * Converts dip values and sizes designed for a reference screen into pixels using the display
 * metrics, and cuts text to a visual width.
 */
package com.zalriria.common.util;

import android.content.Context;

/** Size and text-width helpers of the shopping screens. */
public class Util {

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 rounds to the nearest pixel: 10 dip at density 1.5 gives 15.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A size given for a 1920-pixel-wide screen, on this screen's width. */
    public static int compatiblePx(Context context, int px) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // A 100-pixel design size on a 1280-wide screen gives 66.67 + 0.5, which truncates to 67.
        // A width that is not positive returns the size unchanged.
        return width <= 0 ? px : (int) (px * width / 1920f + 0.5f);
    }

    /**
     * The text cut to the given width in Chinese characters (one for a CJK character, a half for any
     * other), with "..." when it was cut: ("abcdefghij", 4.0) gives "abcdefgh...".
     */
    public static String getChineseLength(String text, double maxLength) {
        if (text == null) {
            // Null text gives an empty string.
            return "";
        }
        double length = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Only characters from 0x4E00 to 0x9FA5 count as one. Letters, digits and punctuation
            // count as a half.
            length += (c >= 0x4e00 && c <= 0x9fa5) ? 1 : 0.5;
            if (length > maxLength) {
                // The cut falls just before the character that first pushes the width over the
                // limit.
                return text.substring(0, i) + "...";
            }
        }
        return text;
    }
}
