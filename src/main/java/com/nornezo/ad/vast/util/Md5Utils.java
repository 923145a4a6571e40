/*
 * Produces the MD5 digest of a string's bytes as uppercase hex; md5Hex makes the same call.
 */
package com.nornezo.ad.vast.util;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
	
	public static String md5(String text) {
		// Null input returns the empty string. A missing MD5 provider also leaves md5 at its empty
		// initial value.
		if(text == null) return "";
		
		String md5 = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			md5 = toHex(digest.digest(text.getBytes()));
		} catch (NoSuchAlgorithmException e) {
			Log.e("MD5", e.getMessage());
		}
		return md5;
	}

	public static String md5Hex(String text) {
		return md5(text);
	}
	
	private static String toHex(byte[] buf) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < buf.length; i++) {
			String l = Integer.toHexString(buf[i] & 0xFF);
			// Pads single-digit bytes, so 0x0A gives "0A" and every digest is 32 characters.
			if(l.length() == 1) l = "0" + l;
			result.append(l.toUpperCase());
		}
		
		return result.toString();
	}
}
