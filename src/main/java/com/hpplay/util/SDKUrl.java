/*
 * The base urls are built once when the class loads, so changing the server property later only
 * affects at(), which rereads it on each call.
 */
package com.hpplay.util;

/**
 * The hosts that the SDK talks to (statistics, cloud login, course pictures, push callback). The
 * "hpplay.server" setting (a system property) moves them all; by default they are this machine's
 * stand-in server.
 */
public class SDKUrl {
	public static final String SERVER = System.getProperty("hpplay.server", "http://127.0.0.1:18080");

	public static final String REPORT_URL = SERVER + "/hpplay/report?";
	public static final String SDK_LOGIN_URL = SERVER + "/hpplay/login?cname=";
	public static final String IMG_COURSE_URL = SERVER + "/hpplay/course?c=img";
	public static final String WECHAT_URL_CALLBACK = SERVER + "/hpplay/wechat?c=push";

	/**
	 * One of the SDK's fixed urls, with its scheme, host and port replaced by the "hpplay.server" setting
	 * when that is set (runs and tests point it at this machine); as it is otherwise.
	 */
	public static String at(String url) {
		String server = System.getProperty("hpplay.server");
		if (server == null || url == null) {
			return url;
		}
		// Only the leading scheme and host-and-port part is swapped, keeping path and query; a url
		// not starting with http or https comes back unchanged.
		return url.replaceFirst("^https?://[^/?]*", server);
	}
}
