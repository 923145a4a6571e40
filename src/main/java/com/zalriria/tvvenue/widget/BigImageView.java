/*
 * Loads a picture by address and, once it arrives, sets the view's height so the picture keeps its
 * aspect ratio at the width given.
 */
package com.zalriria.tvvenue.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalriria.common.util.ImageLoaderManager;

/** A picture of the description, shown at the given width with its own height ratio. */
public class BigImageView extends ImageView {
    public BigImageView(Context context) {
        super(context);
    }

    public BigImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(String url, final int width) {
        ImageLoaderManager.getImageLoaderManager(getContext()).loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A failed load or a zero-width bitmap leaves the view untouched, which also keeps
                // the division below from dividing by zero.
                if (loadedImage != null && loadedImage.getWidth() > 0) {
                    // This is integer division: width 1280 with a 750 by 1000 bitmap gives
                    // 1280*1000/750 = 1706. The view must already have layout params, which means
                    // it sits in a parent.
                    getLayoutParams().height = width * loadedImage.getHeight() / loadedImage.getWidth();
                    setImageBitmap(loadedImage);
                    requestLayout();
                }
            }
        });
    }
}
