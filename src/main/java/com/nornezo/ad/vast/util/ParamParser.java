/*
 * Turns a query-style string into a key-to-value map in one pass over its '&'-separated pairs.
 */
package com.nornezo.ad.vast.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Splits "k1=v1&k2=v2" into a map; null or empty text gives an empty map.
 */
public class ParamParser {

	public static Map<String, String> parse(String text) {
		Map<String, String> map = new HashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return map;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			// A pair is kept only when its key before the first '=' is non-empty, so "=v" and
			// "flag" are dropped and "a=b=c" maps a to "b=c"; a repeated key keeps its last value.
			if (eq > 0) {
				map.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return map;
	}
}
