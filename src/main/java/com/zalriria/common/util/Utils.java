/*
 * Builds price strings with the DecimalFormat "0.00", so 19.9 shows as 19.90 and 5 as 5.00. A null
 * unit is left out.
 */
package com.zalriria.common.util;

import java.text.DecimalFormat;

/** Price texts of the order page: the unit sign, then the price with two decimals ("¥19.90"). */
public class Utils {

    public static String getPriceString(String unit, double price) {
        return (unit == null ? "" : unit) + new DecimalFormat("0.00").format(price);
    }

    /** A price that is no number is shown as given. */
    public static String getPriceString(String unit, String price) {
        try {
            // If parsing fails or the price is null, the raw text follows the unit instead, with a
            // null price shown as empty.
            return getPriceString(unit, Double.parseDouble(price));
        } catch (NumberFormatException | NullPointerException e) {
            return (unit == null ? "" : unit) + (price == null ? "" : price);
        }
    }
}
