/*
 * Returns part 1 of the Chinese watermark text as a new byte array each call.
 */
package com.hpplay.util;

/**
 * The mirror watermark for Chinese screens, as Base64 PNG text in four parts (logo1 holds the part 1; the
 * picture is a plain placeholder that fits in the first part).
 */
public class logo1 {
	public static byte[] getlog1() {
		return "".getBytes();
	}
}
