/*
 * Data binding adapters that load an image URL into an ImageView through GlideImageLoader: one as
 * a plain image, the other as a circle crop.
 */
package com.nornezo.tv.page.detail;

import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.nornezo.tv.R;
import com.nornezo.tv.etc.glide.GlideImageLoader;

public class ImageLoadUtils {
    private static final String TAG = "ImageLoadUtils";


    /**
     * Skips the memory cache and keeps only the decoded resource on disk. It requests the view's
     * width and height as they are at bind time.
     */
    @BindingAdapter(value = "imageUrl")
    public static void imageLoader(ImageView iv, String url) {
        RequestOptions requestOptions = new RequestOptions()
                .error(R.drawable.bg_image_default)
                .placeholder(R.drawable.bg_image_default)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        GlideImageLoader.with(iv)
                .load(url)
                .apply(requestOptions)
                .override(iv.getWidth(), iv.getHeight())
                .into(iv);
    }

    /**
     * Bound to the attribute spelled rouundImageUrl, so layouts must use that exact spelling. It
     * uses a circle crop with the star placeholder and Glide's default caching.
     */
    @BindingAdapter(value = "rouundImageUrl")
    public static void rouundImageLoader(ImageView iv, String url) {
        RequestOptions requestOptions = RequestOptions.circleCropTransform()
                .error(R.drawable.bg_star_default)
                .placeholder(R.drawable.bg_star_default);
        GlideImageLoader.with(iv)
                .load(url)
                .apply(requestOptions)
                .into(iv);
    }
}
