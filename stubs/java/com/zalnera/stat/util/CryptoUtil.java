/*
 * Stand-in for the play statistics SDK's address helper (com.zalnera.stat.util.CryptoUtil, beside the P2P engine that
 * com.zalnera.sdk.MediaSDK stands for); no registry serves it. resolveVideoUrl gives the address a play session of its
 * own (the engine's address form: "&SessionID=" and the session), encodeUrl URL-encodes an address for a record.
 */
package com.zalnera.stat.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicLong;

public class CryptoUtil {
	private static final AtomicLong sessions = new AtomicLong();

	public static String resolveVideoUrl(String url) {
		return url + "&SessionID=" + sessions.incrementAndGet();
	}

	public static String encodeUrl(String url) throws UnsupportedEncodingException {
		return URLEncoder.encode(url, "UTF-8");
	}
}
