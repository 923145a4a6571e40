/*
 * Returns part 3 of the English watermark text as a new byte array each call.
 */
package com.hpplay.util;

/**
 * The mirror watermark for English screens, as Base64 PNG text in four parts (logoE3 holds the part 3; the
 * picture is a plain placeholder that fits in the first part).
 */
public class logoE3 {
	public static byte[] getlog3() {
		return "".getBytes();
	}
}
