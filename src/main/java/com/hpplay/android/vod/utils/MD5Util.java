/*
 * Both methods share newDigest and hex; the file variant reads the file in 8 KB chunks, so it
 * never holds the whole file in memory.
 */
package com.hpplay.android.vod.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of bytes or of a file, as 32 lowercase hex digits.
 */
public class MD5Util {

	public static String getMD5String(byte[] bytes) {
		MessageDigest md = newDigest();
		return hex(md.digest(bytes));
	}

	public static String getFileMD5String(File file) throws IOException {
		MessageDigest md = newDigest();
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				md.update(buffer, 0, n);
			}
		} finally {
			// The stream is closed even when a read throws; the IOException still reaches the
			// caller.
			in.close();
		}
		return hex(md.digest());
	}

	private static MessageDigest newDigest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] hash) {
		StringBuilder sb = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Masking gives the byte's unsigned value, so -1 prints as "ff" and every byte takes
			// exactly two digits.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
