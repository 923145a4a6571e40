/*
 * Integer constants for the four record tabs, numbered 0 to 3 like the tab positions in
 * ActStandardPresenter, plus three delete states.
 */
package com.nornezo.tv.page.userrecord.cons;

public class Cons_UserRecord {
	public static final int TO_HISTORY = 0;
	public static final int TO_FAVORITE = 1;
	public static final int TO_PROGRAM = 2;
	public static final int TO_STAR = 3;
	public static final int DEL_STATUS_TRUE = 1;
	public static final int DEL_STATUS_FALSE = 0;
	public static final int DEL_STATUS_FALSE_FRESH_TOP = 2;

}
