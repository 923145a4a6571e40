/*
 * Decodes drawable or raw resources into bitmaps and frees them again. The stream readers default
 * to RGB_565, which uses two bytes per pixel instead of four. The sampled decoder reads the image
 * size first, then decodes at a power-of-two reduction. The release helpers recycle a bitmap only
 * once, and empty its view before doing so.
 */
package com.nornezo.cs.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The older app's large backgrounds: decoded with little memory (RGB_565 unless asked otherwise, sampled down to
 * the size shown) and recycled when the screen goes.
 */
public class BitmapUtils {

    public static Bitmap readBitMapByDecodeStream(Context context, int resId) {
        return readBitMapByDecodeStream(context, resId, Bitmap.Config.RGB_565);
    }

    public static Bitmap readBitMapByDecodeStream(Context context, int resId, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        // try-with-resources closes the stream even when decoding fails; an IOException from
        // opening or closing returns null, and decodeStream itself returns null for data it cannot
        // decode.
        try (InputStream in = context.getResources().openRawResource(resId)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap readBitMapByDecodeResourse(Context context, int resId) {
        // Uses the platform's default config, unlike the stream readers above.
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /** The image sampled down by a power of two so that it is no smaller than reqWidth x reqHeight. */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int sample = 1;
        // Keeps doubling while the next halving still meets both sizes. For example, a 1920×1080
        // image with a 500×300 request reaches sample 2; sample 4 would give a width of 480, which
        // is below 500, so the decode is 960×540.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** Recycles the bitmap an ImageView shows, and empties the view. */
    public static void releaseImageViewResources(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        // The view is emptied before the bitmap is recycled, so it never draws a recycled bitmap.
        imageView.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            recycleBitmap(((BitmapDrawable) drawable).getBitmap());
        }
    }
}
