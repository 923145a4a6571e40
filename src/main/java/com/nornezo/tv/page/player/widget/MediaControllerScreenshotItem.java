/*
 * One screenshot item. It loads an image URL into its ImageView with Glide at the image's original
 * size, skips the memory cache, and applies a ScreenshotTransformation built from the item's
 * position. When the view leaves the window, it clears the Glide request.
 */
package com.nornezo.tv.page.player.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.request.target.Target;
import com.nornezo.tv.R;
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.page.player.layoutmanager.ScreenshotTransformation;

public class MediaControllerScreenshotItem extends ConstraintLayout {

    private static final String TAG = "DBG_ScreenshotItem";

    private ImageView mImageView;
    /**
     * Used only in the detach log line. It is stored even when the URL is empty.
     */
    private int mPosition;

    public MediaControllerScreenshotItem(Context context) {
        super(context);
        init(context);
    }

    public MediaControllerScreenshotItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaControllerScreenshotItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_item_screenshot, this, true);
        mImageView = (ImageView) findViewById(R.id.item_screenshot_imgv);
    }

    public void setImageUrl(String url, int position) {

        this.mPosition = position;

        // A null or empty URL returns without loading, so the ImageView keeps whatever it showed
        // before.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // SIZE_ORIGINAL loads the image at its source dimensions. skipMemoryCache(true) keeps
        // these screenshots out of the in-memory cache.
        GlideImageLoader.with(mImageView)
                .load(url)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .skipMemoryCache(true)
                .transform(new ScreenshotTransformation(position))
                .into(mImageView);
    }

    @Override
    protected void onDetachedFromWindow() {

        Log.d(TAG, "onDetachedFromWindow() position: " + mPosition);

        // The context is cast to Activity, so the item must be inflated with an Activity context.
        // The clear runs only while that activity is neither finishing nor destroyed.
        if (mImageView.getContext() != null && !((Activity) mImageView.getContext()).isFinishing() && !((Activity) mImageView.getContext()).isDestroyed()) {
            GlideImageLoader.with(mImageView).clear(mImageView);
        }
        super.onDetachedFromWindow();
    }
}
