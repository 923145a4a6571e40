/*
 * Adds 10000 to move an index into a reserved band and subtracts it to get the index back.
 * isSpecialIndex accepts 10000 through 19999 inclusive, so 5 becomes 10005 and returns as 5.
 */
package com.nornezo.tv.page.detail.tools;

public class SpecialIndexUtil {
    public static final int SPECIAL_INDEX_OFFSET_MIN = 10000;
    public static final int SPECIAL_INDEX_OFFSET_MAX = 19999;

    public static int getSpecialIndex(int origIndex) {
        return origIndex + SPECIAL_INDEX_OFFSET_MIN;
    }

    public static int getOrigIndex(int specialIndex) {
        return specialIndex - SPECIAL_INDEX_OFFSET_MIN;
    }

    public static boolean isSpecialIndex(int specialIndex) {
        if (specialIndex >= SPECIAL_INDEX_OFFSET_MIN && specialIndex <= SPECIAL_INDEX_OFFSET_MAX) {
            return true;
        } else {
            return false;
        }
    }
}
