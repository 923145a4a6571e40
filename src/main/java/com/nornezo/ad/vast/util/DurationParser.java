package com.nornezo.ad.vast.util;

/**
 * Parses a VAST Duration ("HH:MM:SS" or "HH:MM:SS.mmm") into whole seconds; text that is not a duration gives 0.
 */
public class DurationParser {

	public static int parseDuration(String text) {
		if (text == null) {
			return 0;
		}
		String[] parts = text.trim().split(":");
		int seconds = 0;
		try {
			for (String part : parts) {
				seconds = seconds * 60 + (int) Double.parseDouble(part);
			}
		} catch (NumberFormatException e) {
			return 0;
		}
		return seconds;
	}
}
