/*
 * Logging helpers that send messages to LogManager under the tag "wasu".
 */
package com.nornezo.tv.util;

import com.nornezo.module.log.LogManager;

public class LogUtils
{

    public static void logInfo(String msg)
    {
        // "" + msg turns a null message into the text "null".
        LogManager.debug("wasu", "" + msg);
    }

    public static void logError(String msg)
    {
        LogManager.error("wasu", msg);
    }

}
