/*
 * Stand-in for GifView (com.ant.liao), a view that plays an animated GIF. Here it shows the GIF's first
 * frame as a still picture.
 */
package com.ant.liao;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;

public class GifView extends ImageView {
    public enum GifImageType {
        WAIT_FINISH, SYNC_DECODER, COVER
    }

    public GifView(Context context) {
        super(context);
    }

    public void setGifImage(InputStream gif) {
        setImageBitmap(BitmapFactory.decodeStream(gif));
    }

    /**
     * Ignored here; GifView uses it to choose display during decoding.
     */
    public void setGifImageType(GifImageType type) {
    }
}
