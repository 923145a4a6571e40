/*
 * String helpers for loose matching, two-digit episode numbers and minute-second durations.
 */
package com.nornezo.tv.page.detail.tools;

public class Tools {
    /**
     * A null first argument matches anything; otherwise b must be non-null and equal.
     */
    public static boolean checkInString(String a, String b) {
        if (a == null)
            return true;
        return b != null && a.equals(b);
    }

    /**
     * Zero or less gives "00", 7 gives "07", and 10 or more stays as is.
     */
    public static String getDeailEpisode(int i) {
        String index = "" + i;

        if (i <= 0) {
            index = "00";
        } else if (i < 10) {
            index = "0" + i;
        }

        return index;
    }

    /**
     * 125 gives "2分钟5秒", 120 gives "2分钟", zero or less gives "".
     */
    public static String getFormatTime(int limitSecond) {
        String result = "";
        if (limitSecond > 0) {
            result =  limitSecond / 60 + "分钟";
            int second = limitSecond % 60;
            if (second > 0) {
                result = result + second + "秒";
            }
        }

        return result;
    }

}
