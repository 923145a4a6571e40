/*
 * Drawable that draws a bitmap stretched to its bounds; GoodCardCell uses it for the inline badge.
 * checkCfg creates the paint and the scaled copy lazily, on the first call to draw, setAlpha or
 * setColorFilter, and caches them afterwards.
 */
package com.zalriria.tvcomponent.protocol.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ScaledBmpDrawable extends Drawable {

    Paint paint = null;
    Bitmap scaledBmp = null;
    Bitmap originBmp = null;

    public ScaledBmpDrawable(Bitmap originBmp){
        this.originBmp = originBmp;
    }

    /**
     * The scale factors are the bounds size divided by the bitmap size, fixed at the first call,
     * so later bounds changes are not applied. If creation throws, the error is printed and
     * scaledBmp stays null; draw then skips and the next call retries.
     */
    private void checkCfg(){
        if(paint == null){
            paint = new Paint();
            paint.setAntiAlias(true);
        }
        if(scaledBmp == null){
            Matrix matrix = new Matrix();
            matrix.postScale(getBounds().width() * 1.0f / originBmp.getWidth(), getBounds().height() * 1.0f / originBmp.getHeight());
            try {
                scaledBmp = Bitmap.createBitmap(originBmp, 0, 0, originBmp.getWidth(), originBmp.getHeight(), matrix, true);
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        checkCfg();
        if(scaledBmp != null){
            // The scaled copy is drawn at canvas position 0, 0.
            canvas.drawBitmap(scaledBmp, 0, 0, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        checkCfg();
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        checkCfg();
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
