/*
 * Tests whether a string's first character is an ASCII digit from 0 to 9; an empty string makes
 * charAt(0) throw.
 */
package com.nornezo.tv.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DigitChecker {

    public static boolean startsWithDigit(String text) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(text.charAt(0) + "");
        if (!matcher.matches()) {
            return false;
        } else {
            return true;
        }
    }
}
