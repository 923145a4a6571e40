/*
 * Wraps a text in a SpannableString and gives every run of digits a colour span. When a positive
 * pixel size is passed, each run also gets a size span; the two-argument overload passes 0, so it
 * colours only.
 */
package com.nornezo.cs.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Marks the numbers of a message (the VIP days and hours left) in a colour, and a size when given.
 */
public class StringFormUtil {

    private static final Pattern NUMBER = Pattern.compile("\\d+");

    public static SpannableString findSearchNumber(int color, String text) {
        return findSearchNumber(color, text, 0);
    }

    public static SpannableString findSearchNumber(int color, String text, int textSizePx) {
        if (text == null) {
            return null;
        }
        SpannableString span = new SpannableString(text);
        Matcher m = NUMBER.matcher(text);
        // Each find is one maximal digit run, e.g. "12 days 3 hours" gets spans on [0,2) and
        // [8,9). EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
        while (m.find()) {
            span.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (textSizePx > 0) {
                span.setSpan(new AbsoluteSizeSpan(textSizePx), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }
}
