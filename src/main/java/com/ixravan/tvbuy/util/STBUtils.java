/*
 * getStbId returns the same fixed id on every device.
 */
package com.ixravan.tvbuy.util;

public class STBUtils {

    public static String getStbId() {

        return "111800322160F0C24CB1B663";
    }
}
