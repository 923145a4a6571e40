/*
 * One static formatter turns milliseconds into a countdown string.
 */
package com.zalriria.common.util;

import java.util.Locale;

/**
 * Time text of the shopping SDK's countdowns.
 */
public class DateUtils {

    /**
     * The time left of a Juhuasuan or Taoqianggou sale as "HH:mm:ss" (the hours are not capped at a day).
     */
    public static String formatTimeJHSorTQG(long millis) {
        // Drops partial seconds and treats negative times as zero. For example, 3,725,000 ms is
        // 3725 s and shows as 01:02:05, while 90,000 s shows as 25:00:00.
        long seconds = Math.max(0, millis / 1000);
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
