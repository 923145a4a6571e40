/*
 * Builds a SpannableString whose last length characters are set to textSize in density-independent
 * pixels.
 */
package com.zalriria.common.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

/**
 * 字符串格式化
 */
public class SpannableStrUtil {

    /**
     * 将字符串末尾 length 个字符设为指定字号
     */
    public static SpannableString format(String str, int textSize, int length) {
        SpannableString spString = null;
        try {
            // str.indexOf(str) is 0, so start is str.length() - length. For "abcde" with length 2,
            // the span covers 3..5, which is "de". If length is too large, start goes negative,
            // setSpan throws, and the unstyled string is returned. A null str returns null.
            int start = str.indexOf(str) + str.length() - length;
            int end = str.indexOf(str) + str.length();
            spString = new SpannableString(str);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(textSize, true);
            spString.setSpan(absoluteSizeSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spString;
    }

}
