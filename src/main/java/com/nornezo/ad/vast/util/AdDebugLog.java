package com.nornezo.ad.vast.util;

/**
 * The ad views' debug log: the same levels as AdLog.
 */
public class AdDebugLog extends AdLog {
}
