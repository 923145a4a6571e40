/*
 * A Glide transformation that crops one tile from a grid image. The constructor reduces a position
 * to a tile index from 0 to 24, and transform turns that index into a row and column and cuts the
 * tile out. equals, hashCode and updateDiskCacheKey all depend on the tile index, so Glide caches
 * each tile separately.
 */
package com.nornezo.tv.page.player.layoutmanager;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * One screenshot url is a 5 x 5 sprite that serves 25 consecutive positions (ScreenshotAdapter):
 * this cuts out the tile of a position, row by row.
 */
public class ScreenshotTransformation extends BitmapTransformation {

    private static final String ID = "com.nornezo.tv.page.player.layoutmanager.ScreenshotTransformation";
    private static final int COLUMNS = 5;
    private static final int ROWS = 5;

    private final int mTile;

    public ScreenshotTransformation(int position) {
        // For example, position 37 gives 37 % 25 = 12.
        mTile = position % (COLUMNS * ROWS);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int tileWidth = toTransform.getWidth() / COLUMNS;
        int tileHeight = toTransform.getHeight() / ROWS;
        // An image narrower or shorter than 5 pixels cannot be split, so it is returned unchanged.
        if (tileWidth <= 0 || tileHeight <= 0) {
            return toTransform;
        }
        // Tile 12 is column 12 % 5 = 2 and row 12 / 5 = 2. For a 500 x 300 sprite each tile is 100
        // x 60, so the crop starts at (200, 120).
        int x = (mTile % COLUMNS) * tileWidth;
        int y = (mTile / COLUMNS) * tileHeight;
        // outWidth and outHeight are not used; the crop keeps the tile's own size.
        return Bitmap.createBitmap(toTransform, x, y, tileWidth, tileHeight);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ScreenshotTransformation && ((ScreenshotTransformation) o).mTile == mTile;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + mTile;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // ID followed by the 4-byte tile index keeps the disk cache key distinct for each tile,
        // matching equals and hashCode.
        messageDigest.update(ID.getBytes(CHARSET));
        messageDigest.update(ByteBuffer.allocate(4).putInt(mTile).array());
    }
}
