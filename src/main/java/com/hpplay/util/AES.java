/*
 * Takes the key from a system property on every call, fits it to 16 bytes for AES-128, then
 * Base64-decodes the input and decrypts it to UTF-8 text.
 */
package com.hpplay.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decodes the values that the cloud push service sends encrypted: Base64 of AES/ECB/PKCS5 under the
 * push key. The key is the service's and comes from the "hpplay.push.key" setting (a system property);
 * without it decode throws and callers keep the value as sent.
 */
public class AES {

	public static String decode(String data) throws Exception {
		String key = System.getProperty("hpplay.push.key");
		if (key == null || key.isEmpty()) {
			throw new IllegalStateException("no push key");
		}
		// A shorter key is padded with zero bytes and a longer one is cut at 16.
		byte[] raw = new byte[16];
		byte[] given = key.getBytes("UTF-8");
		System.arraycopy(given, 0, raw, 0, Math.min(given.length, 16));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(raw, "AES"));
		// Bad Base64, a wrong key or broken padding throws to the caller.
		return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
	}
}
