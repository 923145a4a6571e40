/*
 * A mutable static string, so any code may change it at run time.
 */
package com.hpplay.happyplay;

/**
 * Build-time settings of the SDK: the partner privilege name ("" for the plain SDK).
 */
public class MyContent {
	public static String ServerSDKprivilege = "";
}
