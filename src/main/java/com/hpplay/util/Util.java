/*
 * Stateless static helpers: pictures are Base64 text decoded on every call, the MAC comes from
 * sysfs files, system properties are read by reflection on the platform's SystemProperties class,
 * MD5 yields lowercase hex, and the XML check walks a pull parser over the text. Failures are
 * logged and become empty results, except in the XML check, which throws.
 */
package com.hpplay.util;

import android.util.Base64;

import com.hpplay.common.utils.LeLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Helpers of the SDK: the device's MAC address and system properties, MD5, the XML check of the data
 * passed to the sender, and the mirror screen's built-in pictures (the watermark and the play tip).
 */
public class Util {
	private static final String TAG = "Util";

	/* the built-in pictures: plain placeholders, a blue bar and a green square */
	private static final String LOGO_PNG = "iVBORw0KGgoAAAANSUhEUgAAADAAAAAQCAYAAABQrvyxAAAALElEQVR42mOQy7tzYihjhlEPjHpg1AOjHhj1wKgHRj0w6oFRD4x6YNQD5GIAO62QW2j0gtQAAAAASUVORK5CYII=";
	private static final String PLAY_PNG = "iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAYAAADgdz34AAAAJUlEQVR42mPQWOX2n5aYYdSCUQtGLRi1YNSCUQtGLRi1YGhYAAAxmLP98E6YsQAAAABJRU5ErkJggg==";

	public static byte[] getLogo() {
		return Base64.decode(LOGO_PNG, Base64.DEFAULT);
	}

	/** The play tip picture is kept in two halves; getPlay1() then getPlay2() make the PNG. */
	public static byte[] getPlay1() {
		// Each half decodes the full picture again and splits at length/2; with an odd length the
		// second half gets the extra byte, so the two halves always rejoin to every byte.
		byte[] png = Base64.decode(PLAY_PNG, Base64.DEFAULT);
		return Arrays.copyOfRange(png, 0, png.length / 2);
	}

	public static byte[] getPlay2() {
		byte[] png = Base64.decode(PLAY_PNG, Base64.DEFAULT);
		return Arrays.copyOfRange(png, png.length / 2, png.length);
	}

	/** The MAC address (aa:bb:cc:dd:ee:ff) of the wired interface, else of Wi-Fi; "" when none is readable. */
	public static String getMac() {
		for (String iface : new String[] { "eth0", "wlan0" }) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader("/sys/class/net/" + iface + "/address"));
				String mac = reader.readLine();
				// Seventeen characters is six colon-separated hex pairs; anything else, or an
				// unreadable file, moves on to the next interface.
				if (mac != null && mac.trim().length() == 17) {
					return mac.trim();
				}
			} catch (Exception e) {
				LeLog.d(TAG, iface + " has no address");
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (Exception ignored) {
					}
				}
			}
		}
		return "";
	}

	/** getMac() without the colons, or null when there is no MAC address. */
	public static String getMacGocolon() {
		String mac = getMac();
		return mac.isEmpty() ? null : mac.replace(":", "");
	}

	/** The system property of that name, "" when unset or unreadable. */
	public static String getproperty(String name) {
		try {
			Class<?> properties = Class.forName("android.os.SystemProperties");
			Method get = properties.getMethod("get", String.class, String.class);
			// The "" default makes an unset property come back empty rather than null.
			return (String) get.invoke(null, name, "");
		} catch (Exception e) {
			LeLog.w(TAG, e);
			return "";
		}
	}

	public static String MD5(String text) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				// Masking keeps bytes above 127 from printing negative; two hex digits per byte
				// make a 32-character result.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			LeLog.w(TAG, e);
			return "";
		}
	}

	/** Reads the whole text as XML; throws when it is not well formed. */
	public static void parseXMLWithPull(String xml) throws Exception {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(new StringReader(xml));
		// Tracks whether any element started, so text that parses without a single element still
		// fails.
		boolean root = false;
		// Stepping through to END_DOCUMENT makes the parser read every token, which is where
		// malformed text throws.
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				root = true;
			}
		}
		if (!root) {
			throw new IllegalArgumentException("no XML element");
		}
	}
}
