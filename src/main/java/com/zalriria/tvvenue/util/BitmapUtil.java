/*
 * Bitmap helpers sized to the GL texture limit. A class initializer reads GL_MAX_TEXTURE_SIZE
 * once, and getBitmapSize reports a bitmap's memory across API levels. splitLongBitmap cuts a tall
 * bitmap into strips no taller than that limit, so each strip can be drawn as a texture.
 */
package com.zalriria.tvvenue.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.opengl.GLES10;
import android.os.Build;
import android.os.SystemClock;

import com.zalriria.common.util.TvBuyLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

public class BitmapUtil {
    /**
     * GLES不支持宽度超过MaxWidth或者高度超过MaxHeight的Bitmap上传到纹理
     */
    private static int maxHeight ;

    static {
        IntBuffer buffer = IntBuffer.allocate(1);
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, buffer.array(),0);
        // The larger of the queried limit and 2048 is kept, so strips are never shorter than 2048
        // pixels even when the query returns 0.
        maxHeight = Math.max(buffer.get(0), 2048);
    }

    /**
     * 获取一个Bitmap真实分配内存
     */
    public static int getBitmapSize(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        // KitKat and later report the allocation, which can exceed the pixel data for reused
        // bitmaps; older levels fall back to byteCount, then to rowBytes times height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }

        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    public static int getMaxHeight() {
        return maxHeight;
    }

    /**
     * 拆分大图
     */
    public static List<Bitmap> splitLongBitmap(Bitmap bitmap) {
        long startTime = SystemClock.currentThreadTimeMillis();
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The bitmap is re-encoded as PNG because BitmapRegionDecoder only reads encoded
            // streams; the caller must pass a non-null bitmap.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(new ByteArrayInputStream(baos.toByteArray()), true);
            int width = decoder.getWidth();
            int height = decoder.getHeight();
            BitmapFactory.Options options = new BitmapFactory.Options();

            int maxHeight = getMaxHeight();
            // With height 5000 and limit 2048, cellCount is 2 and lastCell 904, giving strips
            // 0–2048, 2048–4096 and 4096–5000.
            int cellCount = height / maxHeight;
            int lastCell = height % maxHeight;

            List<Bitmap> bitmaps = new ArrayList<>();

            Rect rect = new Rect();
            if (cellCount == 0) {
                // A bitmap shorter than the limit is returned as the only element, as the same
                // object rather than a decoded copy.
                bitmaps.add(bitmap);
            } else {
                for (int i = 0; i < cellCount; i++) {
                    rect.set(0, i * maxHeight, width, (i + 1) * maxHeight);
                    bitmaps.add(decoder.decodeRegion(rect, options));
                }
                if (lastCell > 0){
                    rect.set(0, cellCount * maxHeight, width, height);
                    bitmaps.add(decoder.decodeRegion(rect, options));
                }
            }
            long endTime = SystemClock.currentThreadTimeMillis();
            TvBuyLog.i("BitmapUtil","splitLongBitmap方法耗时："+(endTime-startTime));
            return bitmaps;

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
