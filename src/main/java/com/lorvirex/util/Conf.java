/*
 * Compile-time constants: the SDK version sent with every report, the endpoint hosts and the log
 * tag.
 */
package com.lorvirex.util;

public class Conf {
    public static final String version = "1.0.15042202";
    public static final String productHost = "http://stats.example/";
    public static final String devHost = "http://devstats.example/";
    public static final boolean isTest = false;
    public static final String TAG = "ZXSDK";

}
