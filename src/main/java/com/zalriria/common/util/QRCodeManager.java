package com.zalriria.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * The login QR code at the size shown, with the logo in its middle.
 */
public class QRCodeManager {
    public static Bitmap create2DCode(Bitmap qrCode, int width, int height, Bitmap logo) {
        if (qrCode == null || width <= 0 || height <= 0) {
            return qrCode;
        }
        Bitmap result = Bitmap.createScaledBitmap(qrCode, width, height, false).copy(Bitmap.Config.ARGB_8888, true);
        if (logo != null) {
            new Canvas(result).drawBitmap(logo, (width - logo.getWidth()) / 2f, (height - logo.getHeight()) / 2f, null);
        }
        return result;
    }
}
