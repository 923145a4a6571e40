/*
 * A process-wide flag, true by default, read and written directly by other code.
 */
package com.zalnera.sdkutil;

/**
 * SDKUtil's setting: whether play records go to the statistics SDK's default server ("10000") rather than the
 * address the build ships in its place.
 */
public class SdkConfig {
    public static boolean useDefaultServer = true;
}
