/*
 * Formats a price string with a DecimalFormat pattern chosen by the caller.
 */
package com.zalriria.common.util;

import java.text.DecimalFormat;

/**
 * Prices in a DecimalFormat pattern, e.g. "19.90" with "¥#.##" gives "¥19.9"; text that is no number stays as it is.
 */
public class FormatUtil {
    public static String formatPrice(String price, String pattern) {
        // A null or empty price gives an empty string instead of going to the parser.
        if (price == null || price.length() == 0) {
            return "";
        }
        try {
            return new DecimalFormat(pattern).format(Double.parseDouble(price));
        } catch (NumberFormatException e) {
            return price;
        }
    }
}
