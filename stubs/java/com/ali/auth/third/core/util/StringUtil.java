// Stand-in for the sign-in SDK's string helpers (com.ali.auth.third.core.util.StringUtil, outside code).
package com.ali.auth.third.core.util;

public class StringUtil {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** 13812345678 -> 138****5678 */
    public static String maskMobile(String mobile) {
        if (mobile == null || mobile.length() < 7) return mobile;
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }
}
