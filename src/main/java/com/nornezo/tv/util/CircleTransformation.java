/*
 * A Glide BitmapTransformation that hands the cropping to TransformationUtils.circleCrop. Glide
 * stores transformed images under keys built from the transformation, and equals, hashCode and
 * updateDiskCacheKey make every instance count as the same one. As a result, the memory and disk
 * caches reuse a single result whichever instance produced it.
 */
package com.nornezo.tv.util;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Crops an image to the circle inside it (round heads and icons).
 */
public class CircleTransformation extends BitmapTransformation {
    /**
     * The bytes of the class name, fed into the disk cache key; changing them leaves earlier disk
     * entries unused.
     */
    private static final byte[] ID = "com.nornezo.tv.util.CircleTransformation".getBytes(StandardCharsets.UTF_8);

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are the target size Glide asks for.
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        // Any two instances are equal, which agrees with hashCode returning the same value for all
        // of them.
        return o instanceof CircleTransformation;
    }

    @Override
    public int hashCode() {
        return CircleTransformation.class.getName().hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID);
    }
}
