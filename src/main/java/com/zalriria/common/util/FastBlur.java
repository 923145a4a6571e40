/*
 * Shrinks the source by scale, averages each pixel with its neighbours in a square window, then
 * stretches the result to the requested size. Shrinking first cuts the work, which grows with the
 * square of the window.
 */
package com.zalriria.common.util;

import android.graphics.Bitmap;

/**
 * A blurred copy of a page background: scaled down by scale, box-blurred with radius, then scaled to the
 * screen (width x height).
 */
public class FastBlur {

    public static Bitmap doBlurAfterCompress(Bitmap source, int scale, int radius, int width, int height, int left, int top) {
        // A null source, or a scale of 0 or less, gives null.
        if (source == null || scale <= 0) return null;
        int w = Math.max(1, source.getWidth() / scale);
        int h = Math.max(1, source.getHeight() / scale);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        // The radius shrinks with the image: radius 20 at scale 4 gives r 5, an 11 x 11 window of
        // 121 pixels.
        int r = Math.max(1, radius / scale);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                long a = 0, red = 0, green = 0, blue = 0, n = 0;
                for (int dy = -r; dy <= r; dy++) {
                    // Coordinates past an edge are clamped, so border pixels count more than once
                    // and the edges don't darken.
                    int yy = Math.min(h - 1, Math.max(0, y + dy));
                    for (int dx = -r; dx <= r; dx++) {
                        int p = pixels[yy * w + Math.min(w - 1, Math.max(0, x + dx))];
                        a += p >>> 24;
                        red += (p >> 16) & 0xff;
                        green += (p >> 8) & 0xff;
                        blue += p & 0xff;
                        n++;
                    }
                }
                out[y * w + x] = (int) (a / n) << 24 | (int) (red / n) << 16 | (int) (green / n) << 8 | (int) (blue / n);
            }
        }
        Bitmap blurred = Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
        return Bitmap.createScaledBitmap(blurred, Math.max(1, width), Math.max(1, height), true);
    }
}
