/*
 * Date helpers for the overlay: the device's default zone, moving a date from one zone to another,
 * and formatting with a pattern.
 */
package com.ixravan.tvbuy.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    public static TimeZone getTimeZone() {
        return TimeZone.getDefault();
    }

    /** The date whose wall-clock time in oldZone is what date's is in newZone. */
    public static Date changeTimeZone(Date date, TimeZone oldZone, TimeZone newZone) {
        if (date == null) return null;
        // Both offsets are taken at the original instant. For example, 04:00 UTC with newZone
        // UTC+8 and oldZone UTC gives 12:00 UTC.
        long offset = newZone.getOffset(date.getTime()) - oldZone.getOffset(date.getTime());
        return new Date(date.getTime() + offset);
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
