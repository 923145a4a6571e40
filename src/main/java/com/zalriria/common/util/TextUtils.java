/*
 * Wraps text in a SpannableString with a strikethrough span. addStrikeSpan covers the whole-text
 * case and sets the result on a view.
 */
package com.zalriria.common.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

/**
 * Text helpers of the shopping screens.
 */
public class TextUtils {

    /** The text struck through from the index on (a crossed-out old price after its label). */
    public static SpannableString getStrikeSpanFromStart(int start, String text) {
        SpannableString span = new SpannableString(text);
        // A start at or past the end adds no span. For example, ("Price", 5) comes back as plain
        // text.
        if (start < text.length()) {
            span.setSpan(new StrikethroughSpan(), start, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /** Shows the text in the view struck through (an old price). */
    public static void addStrikeSpan(TextView view, String text) {
        // A null view or null text leaves the view untouched.
        if (view != null && text != null) {
            view.setText(getStrikeSpanFromStart(0, text));
        }
    }
}
