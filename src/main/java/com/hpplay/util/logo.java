/*
 * Returns the first part as the bytes of its Base64 text, not decoded picture bytes, in a new
 * array on each call.
 */
package com.hpplay.util;

/**
 * The mirror watermark for Chinese screens, as Base64 PNG text in four parts (logo holds the first; the
 * picture is a plain placeholder that fits in the first part).
 */
public class logo {
	public static byte[] getlog() {
		return "iVBORw0KGgoAAAANSUhEUgAAADAAAAAQCAYAAABQrvyxAAAALElEQVR42mOQy7tzYihjhlEPjHpg1AOjHhj1wKgHRj0w6oFRD4x6YNQD5GIAO62QW2j0gtQAAAAASUVORK5CYII=".getBytes();
	}
}
