/*
 * A fresh SimpleDateFormat per call avoids sharing that class across threads; the default time
 * zone decides the day.
 */
package com.nornezo.ad.vast.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text of the ad statistics: yyyy-MM-dd of a time in milliseconds.
 */
public class DateUtil {

	public static String formatDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
	}
}
