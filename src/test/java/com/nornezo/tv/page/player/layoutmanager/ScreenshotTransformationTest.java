/*
 * A 50 by 30 sprite is painted so that each 10 by 6 tile's red channel equals its index.
 * ScreenshotTransformation is then asked for several positions, and each result's size and the red
 * value of its centre pixel are checked. Position 38 (25 + 13) must give tile 13, so positions
 * wrap modulo 25.
 */
package com.nornezo.tv.page.player.layoutmanager;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A screenshot url is a 5 x 5 sprite serving 25 positions: the seek preview of a position shows its own tile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotTransformationTest {

    @Test
    public void eachPositionShowsItsTileOfTheSprite() {
        // tile t (row t / 5, column t % 5) painted in a colour that encodes t
        Bitmap sprite = Bitmap.createBitmap(50, 30, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 30; y++) {
            for (int x = 0; x < 50; x++) {
                // For example, x 27 and y 14 give row 2 and column 2, so tile 2 * 5 + 2 = 12.
                int tile = (y / 6) * 5 + x / 10;
                sprite.setPixel(x, y, Color.rgb(tile, 0, 0));
            }
        }
        for (int position : new int[]{0, 7, 24, 25 + 13}) {
            // BitmapPoolAdapter keeps no bitmaps, and the requested 10 by 6 output is exactly one
            // tile.
            Bitmap tile = new ScreenshotTransformation(position).transform(new BitmapPoolAdapter(), sprite, 10, 6);
            assertEquals(10, tile.getWidth());
            assertEquals(6, tile.getHeight());
            // Pixel (5, 3) is in the middle of the tile, away from the neighbouring tiles' edges.
            assertEquals(position % 25, Color.red(tile.getPixel(5, 3)));
        }
    }
}
