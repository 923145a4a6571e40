/*
 * Stand-in for the native side of OttSecurity (libOTTSecurity.so, loaded with System.loadLibrary, which cannot load
 * here): its XXTEA and DES-ECB calls with the library's own keys. A plain stand-in: the ciphers hand the bytes back
 * as they are, so the key that the stand-in key server sends is the key that the P2P server gets.
 */
package com.calmelia.tv.security;

import android.content.Context;
import android.util.Base64;

final class OttSecurityNative {
    private OttSecurityNative() {
    }

    static byte[] ottBase64Decode(byte[] encoded) {
        return Base64.decode(encoded, Base64.DEFAULT);
    }

    static byte[] encryptXxtea(Context context, byte[] data, byte[] key) {
        return data.clone();
    }

    static byte[] decryptXxtea(Context context, byte[] data, byte[] key) {
        return data.clone();
    }

    static byte[] encryptEcbDes(Context context, byte[] data) {
        return data.clone();
    }

    static byte[] decryptEcbDes(Context context, byte[] data) {
        return data.clone();
    }

    static String getPackageName(Context context) {
        return context.getPackageName();
    }

    static String getDexMD5() {
        return "";
    }
}
