/*
 * Static helpers with no shared state. They cover blank checks that treat whitespace-only text as
 * empty, a three-second TCP probe of host:port, and rendering a QR code into a Bitmap and PNG
 * bytes.
 */
package com.nornezo.android.sdk.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * Small helpers of the SDK: strings, the push server's port check and the binding QR code.
 */
public class Util {

	public static boolean isEmpty(String s) {
		// Trims before checking, so "  " counts as empty.
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static String NUllToString(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Whether the push server (host or host:port, port 80 when none) takes a connection.
	 */
	public static boolean isPortStart(String server) {
		if (isEmpty(server)) return false;
		String host = server;
		int port = 80;
		// The last colon splits the port off; a colon at index 0 is not taken as a separator.
		int colon = server.lastIndexOf(':');
		if (colon > 0) {
			host = server.substring(0, colon);
			// Parsing runs before the try, so a port that isn't a number, as in "host:abc", throws
			// NumberFormatException to the caller instead of answering false.
			port = Integer.parseInt(server.substring(colon + 1));
		}
		Socket socket = new Socket();
		try {
			// Waits at most 3000 ms; a refused connection, a timeout or an unknown host all answer
			// false.
			socket.connect(new InetSocketAddress(host, port), 3000);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
				// 忽略
			}
		}
	}

	/**
	 * The QR code of text, size by size pixels, black on white.
	 */
	public static Bitmap createQRCode(String text, int size) throws WriterException {
		// Blank text gives null rather than an exception.
		if (isEmpty(text)) return null;
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
		int[] pixels = new int[size * size];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				// Fills row by row: the pixel at column x and row y goes to index y * size + x,
				// which matches the stride size given to setPixels.
				pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
		return bitmap;
	}

	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
