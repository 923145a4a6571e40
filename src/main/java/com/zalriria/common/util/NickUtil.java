/*
 * Masks a nick for display, keeping only its outer characters.
 */
package com.zalriria.common.util;

/**
 * Shows a nick with its middle hidden: the first and last characters stay, "张三丰" -> "张*丰".
 */
public class NickUtil {
    public static String format(String nick) {
        if (nick == null || nick.length() < 2) {
            return nick;
        }
        // A two-character nick keeps only its first, so "ab" becomes "a*". Longer nicks always get
        // three stars, so "abcd" becomes "a***d".
        if (nick.length() == 2) {
            return nick.charAt(0) + "*";
        }
        return nick.charAt(0) + "***" + nick.charAt(nick.length() - 1);
    }
}
