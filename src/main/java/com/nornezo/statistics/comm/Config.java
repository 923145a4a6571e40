/*
 * Exposes the SDK version as a compile-time constant, which is inlined into any class that reads
 * it.
 */
package com.nornezo.statistics.comm;

public class Config {
    public static final String SDK_VERSION = "1.2.2";
}
