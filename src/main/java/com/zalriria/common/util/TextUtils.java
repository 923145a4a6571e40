package com.zalriria.common.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;

/**
 * Text helpers of the shopping screens.
 */
public class TextUtils {

    /** The text struck through from the index on (a crossed-out old price after its label). */
    public static SpannableString getStrikeSpanFromStart(int start, String text) {
        SpannableString span = new SpannableString(text);
        if (start < text.length()) {
            span.setSpan(new StrikethroughSpan(), start, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
