/*
 * One mutable static flag shared by the SDK's player code.
 */
package com.hpplay.util;

/**
 * Flags the SDK's players share: a video is on its way to a player (set before a player is started,
 * cleared once one plays it).
 */
public class SDKConst {
	public static boolean hasVideoNeedPlay = false;
}
