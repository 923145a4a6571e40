/*
 * Builds drawables in code, with no resources. One is a GradientDrawable with a corner radius, a
 * fill and an optional border. The other is a placeholder bitmap painted with a rounded background
 * and a centred icon, wrapped in a one-layer LayerDrawable.
 */
package com.zalriria.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

/**
 * Drawables built in code: rounded rectangles and the placeholder of an image not loaded.
 */
public class DrawableUtil {

    public static GradientDrawable getDrawable(float radius, int fillColor, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(fillColor);
        // A stroke width of 0 or less draws no border at all.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }

    /** A width x height box of backgroundColor with the icon in its middle. */
    public static LayerDrawable getImageLoadErrorDrawable(int backgroundColor, Bitmap icon, int width, int height) {
        // Passes a radius of 0, which gives square corners.
        return getImageLoadErrorDrawable(backgroundColor, icon, width, height, 0);
    }

    /** The same box with corners of the given radius. */
    public static LayerDrawable getImageLoadErrorDrawable(int backgroundColor, Bitmap icon, int width, int height, float radius) {
        // Sizes are clamped to at least 1, because createBitmap throws on 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        if (icon != null) {
            // Centred on the requested size: width 200 and a 48-pixel icon give a left offset of
            // 76.
            canvas.drawBitmap(icon, (width - icon.getWidth()) / 2f, (height - icon.getHeight()) / 2f, null);
        }
        return new LayerDrawable(new Drawable[]{new BitmapDrawable(null, bitmap)});
    }
}
