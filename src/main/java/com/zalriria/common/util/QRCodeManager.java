/*
 * Draws QR codes as bitmaps. The text overload encodes with ZXing into a black-and-white pixel
 * array. When a logo is given, it hands that bitmap to the bitmap overload, which rescales it and
 * paints the logo in the centre.
 */
package com.zalriria.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * The login QR code at the size shown, with the logo in its middle.
 */
public class QRCodeManager {
    public static Bitmap create2DCode(Bitmap qrCode, int width, int height, Bitmap logo) {
        // A missing code or a non-positive size returns the input unchanged, and no logo is drawn.
        if (qrCode == null || width <= 0 || height <= 0) {
            return qrCode;
        }
        // Scaled without filtering so that module edges stay sharp. The mutable ARGB_8888 copy is
        // needed because a Canvas can only draw on a mutable bitmap.
        Bitmap result = Bitmap.createScaledBitmap(qrCode, width, height, false).copy(Bitmap.Config.ARGB_8888, true);
        if (logo != null) {
            // The logo's corner is placed so that it is centred. A 200-pixel code with a 40-pixel
            // logo puts the corner at (80, 80).
            new Canvas(result).drawBitmap(logo, (width - logo.getWidth()) / 2f, (height - logo.getHeight()) / 2f, null);
        }
        return result;
    }

    /** The QR code of the text at the size given, with the logo (if any) in its middle. */
    public static Bitmap create2DCode(String text, int width, int height, Bitmap logo) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A margin of 1 keeps a one-module quiet zone around the code.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        // The array is row-major: pixel (x, y) sits at y * width + x.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap code = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        return logo == null ? code : create2DCode(code, width, height, logo);
    }
}
