/*
 * encrypt and decrypt share cipher(), which sets up AES/CBC/PKCS5Padding with a key and iv cut or
 * padded by first16; each returns null instead of throwing when any step fails. encrypt writes
 * Base64 with NO_WRAP, so the text has no line breaks, while decrypt reads with DEFAULT, which
 * also accepts wrapped input.
 */
package com.hpplay.lelink;

import android.util.Base64;

import com.hpplay.common.utils.LeLog;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with PKCS5 padding over Base64 text, for the LeLink messages sent with LeLink-ET. The key and
 * iv strings are used as their first 16 bytes.
 */
public class AesEncryptionUtil {
	private static final String TAG = "AesEncryptionUtil";

	public static String encrypt(String key, String data, String iv) {
		try {
			byte[] out = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data.getBytes("UTF-8"));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			LeLog.w(TAG, e);
			return null;
		}
	}

	public static String decrypt(String key, String data, String iv) {
		try {
			byte[] out = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(data, Base64.DEFAULT));
			return new String(out, "UTF-8");
		} catch (Exception e) {
			LeLog.w(TAG, e);
			return null;
		}
	}

	private static Cipher cipher(int mode, String key, String iv) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(first16(key), "AES"), new IvParameterSpec(first16(iv)));
		return cipher;
	}

	private static byte[] first16(String s) throws Exception {
		// Counts UTF-8 bytes, not characters: a 10-byte string gets six zero bytes after it, and a
		// 20-byte one loses its last four.
		byte[] out = new byte[16];
		byte[] in = s.getBytes("UTF-8");
		System.arraycopy(in, 0, out, 0, Math.min(in.length, 16));
		return out;
	}
}
