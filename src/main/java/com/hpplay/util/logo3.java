/*
 * Returns part 3 of the Chinese watermark text as a new byte array each call.
 */
package com.hpplay.util;

/**
 * The mirror watermark for Chinese screens, as Base64 PNG text in four parts (logo3 holds the part 3; the
 * picture is a plain placeholder that fits in the first part).
 */
public class logo3 {
	public static byte[] getlog3() {
		return "".getBytes();
	}
}
