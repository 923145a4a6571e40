/*
 * A single static method with no state; any number format error becomes 0 instead of an exception.
 */
package com.nornezo.ad.vast.util;

/**
 * Parses a VAST Duration ("HH:MM:SS" or "HH:MM:SS.mmm") into milliseconds, the unit the ad views count in;
 * text that is not a duration gives 0.
 */
public class DurationParser {

	public static int parseDuration(String text) {
		if (text == null) {
			return 0;
		}
		String[] parts = text.trim().split(":");
		if (parts.length != 3) {
			return 0;
		}
		try {
			// 00:01:30.5 gives 0*3600 + 1*60 + 30.5 = 90.5 s, rounded to 90500 ms. Only the
			// seconds part may have a fraction, and 1:30 has two parts and gives 0.
			double seconds = Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60
					+ Double.parseDouble(parts[2]);
			return (int) Math.round(seconds * 1000);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
