/*
 * Adapts an Android Bitmap to ZXing's LuminanceSource. The constructor converts every pixel to one
 * greyscale byte up front, and getRow and getMatrix then only read from that array.
 */
package com.yunos.tvbuyview.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.LuminanceSource;

import java.io.FileNotFoundException;

/**
 * Implemented RGB Luminance
 */
public class RGBLuminanceSource extends LuminanceSource {
	/**
	 * Row-major with index y * width + x; each 0–255 value is stored in a signed byte.
	 */
	private final byte[] luminances;

	public RGBLuminanceSource(String url) throws FileNotFoundException {
		this(loadBitmap(url));
	}

	public RGBLuminanceSource(Bitmap bitmap) {
		super(bitmap.getWidth(), bitmap.getHeight());

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];

		// Fills packed ARGB ints using a stride equal to width, so the rows are contiguous with no
		// padding.
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		// Convert the entire image to a greyscale array up front.
		luminances = new byte[width * height];
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				int pixel = pixels[offset + x];
				// The alpha byte is dropped, so transparency has no effect on luminance.
				int r = (pixel >> 16) & 0xff;
				int g = (pixel >> 8) & 0xff;
				int b = pixel & 0xff;
				// Example of the weighted branch: r=200, g=100, b=0 gives (200+100+100+0)>>2 =
				// 100.
				if (r == g && g == b) {
					// Image is already greyscale, so pick any channel.
					luminances[offset + x] = (byte) r;
				} else {
					// Calculate luminance cheaply, favoring green.
					luminances[offset + x] = (byte) ((r + g + g + b) >> 2);
				}
			}
		}
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		if (y < 0 || y >= getHeight()) {
			throw new IllegalArgumentException("Requested row is outside the image: " + y);
		}
		int width = getWidth();
		// The caller's buffer is reused when it is large enough; bytes past width in a longer
		// buffer are left unchanged.
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		System.arraycopy(luminances, y * width, row, 0, width);
		return row;
	}

	@Override
	public byte[] getMatrix() {
		// Returns the internal array itself, so any writes by the caller change this source.
		return luminances;
	}

	/**
	 * decodeFile returns null when the file cannot be decoded, and that case is turned into a
	 * FileNotFoundException.
	 */
	private static Bitmap loadBitmap(String url) throws FileNotFoundException {
		Bitmap bitmap = BitmapFactory.decodeFile(url);
		if (bitmap != null) {
			return bitmap;
		}
		throw new FileNotFoundException("Couldn't open " + url);
	}
}
