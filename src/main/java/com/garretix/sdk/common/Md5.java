/*
 * Returns the lower-case hexadecimal MD5 digest of a string, or an empty string when the MD5
 * algorithm cannot be obtained.
 */
package com.garretix.sdk.common;

import java.security.MessageDigest;

public final class Md5 {

    public static String md5(String str) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        // 计算md5函数
        char[] mChars = str.toCharArray();
        // Each char keeps only its low 8 bits, so characters above U+00FF are hashed truncated
        // rather than as UTF-8.
        byte[] b = new byte[mChars.length];
        for (int i = 0; i < mChars.length; i++) {
            b[i] = (byte) mChars[i];
        }
        md.update(b);
        byte[] m = md.digest();
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < m.length; i++) {
            int bt = m[i] & 0xFF;
            // Padding gives two characters per byte, e.g. 0x0a becomes 0a.
            if (bt < 16)
                result.append("0");
            result.append(Integer.toHexString(bt));
        }
        return result.toString();
    }
}
