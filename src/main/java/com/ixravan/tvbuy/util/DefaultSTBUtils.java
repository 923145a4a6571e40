/*
 * Reads the MAC from the first network interface, in enumeration order, that reports a hardware
 * address.
 */
package com.ixravan.tvbuy.util;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The set-top box's MAC address (its user id with the overlay service), as 001122334455; null when
 * the box has none.
 */
public class DefaultSTBUtils {
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = face.getHardwareAddress();
                // Interfaces without one, such as loopback, are skipped.
                if (mac == null || mac.length == 0) continue;
                StringBuilder text = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two lowercase hex digits and is read as unsigned, so 0xAB
                    // gives ab and 0x05 gives 05.
                    text.append(String.format("%02x", b));
                }
                return text.toString();
            }
        } catch (Exception e) {
            // Any failure is logged and gives null.
            MyLog.Loge("DefaultSTBUtils", "getMacAddress fail : " + e);
        }
        return null;
    }
}
