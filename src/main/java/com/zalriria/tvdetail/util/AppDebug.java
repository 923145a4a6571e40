/*
 * Every method here has an empty body, so calls that pass a tag, a message or a throwable do
 * nothing.
 */
package com.zalriria.tvdetail.util;

public class AppDebug {

    public static void i(String tag, String msg) {
    }

    public static void d(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }

    public static void w(String tag, String msg) {
    }

    public static void v(String tag, String msg) {
    }

    public static void v(String tag, String msg, Throwable throwable) {
    }
}
