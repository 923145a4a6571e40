/*
 * Returns part 2 of the English watermark text as a new byte array each call.
 */
package com.hpplay.util;

/**
 * The mirror watermark for English screens, as Base64 PNG text in four parts (logoE2 holds the part 2; the
 * picture is a plain placeholder that fits in the first part).
 */
public class logoE2 {
	public static byte[] getlog2() {
		return "".getBytes();
	}
}
