/*
 * The fields are static, so the page loader and every js bridge see the same values until one is
 * overwritten.
 */
package cn.com.nornezo.domain;

/**
 * The legacy web portal's user: the terminal's TVID and user key that its page loads send as headers
 * (cn.com.nornezo.main.WebHistoryList.loadUrl), and the state of the P2P play SDK (0: started) that the js bridges
 * check before they open the player.
 */
public class UserInfo {
	public static String tvid;
	public static String userKey;
	public static int SDKStatic;
}
