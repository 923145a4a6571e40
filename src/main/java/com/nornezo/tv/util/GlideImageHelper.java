/*
 * Loads images into ImageViews through GlideImageLoader. Each method applies one of several fixed
 * RequestOptions sets: default drawable on loading and error, placeholder only, circular, or cache
 * only. Every method returns without loading when the view is null or its context is an Activity
 * that is destroyed or finishing. The methods differ on an empty URL: some return early and leave
 * the view as it is, others turn it into an empty string and still start a load. The options
 * objects are static and shared by all calls, except the rounded variant, which builds its own on
 * each call.
 */
package com.nornezo.tv.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nornezo.tv.R;
import com.nornezo.tv.etc.glide.GlideImageLoader;

public class GlideImageHelper {

    /**
     * The same default drawable shows while loading and on error, and DiskCacheStrategy.RESOURCE
     * writes only the decoded result to disk, not the original data.
     */
    private static final RequestOptions defaultOptions =
                    new RequestOptions()
                        .error(R.drawable.bg_image_default)
                        .placeholder(R.drawable.bg_image_default)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

    /**
     * Placeholder only, with no error drawable set; used by the two methods that return early on
     * an empty URL.
     */
    private static final RequestOptions placeholderOptions =
            new RequestOptions().placeholder(R.drawable.bg_image_default)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

    /**
     * A circular variant with its own round default drawable for loading and error, and circleCrop
     * applied to the loaded image.
     */
    private static final RequestOptions circleOptions =
                    new RequestOptions()
                        .error(R.drawable.bg_circle_image_default)
                        .placeholder(R.drawable.bg_circle_image_default)
                        .circleCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE);

    /**
     * Sets only the disk cache strategy, with no placeholder or error drawable;
     * loadUrlWithVisibility pairs it with a listener that hides the view on failure.
     */
    private static final RequestOptions cacheOnlyOptions =
                    new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

    public static void loadResourceImage(int resId, ImageView view) {
        if (view == null) return;
        Context context = view.getContext();
        // 所在页面已销毁或正在关闭时不再加载
        if (context instanceof Activity && (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()))
            return;
        GlideImageLoader.with(view).load(resId).apply(defaultOptions)
                .into(view);
    }

    public static void loadUrlImage(String url, ImageView view) {
        if (view == null) return;
        // TextUtils.isEmpty is also true for null, so a null URL becomes an empty string too, and
        // a load is started rather than skipped.
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        Context context = view.getContext();
        if (context instanceof Activity && (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()))
            return;
        GlideImageLoader.with(view).load(url).apply(defaultOptions)
                .into(view);
    }

    public static void loadUrlCircleImage(String url, ImageView view) {
        if (view == null) return;
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        Context context = view.getContext();
        if (context instanceof Activity && (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()))
            return;
        // circleOptions is applied first, then CircleTransformation is set on the request through
        // transform.
        GlideImageLoader.with(view).load(url)
                .apply(circleOptions).transform(new CircleTransformation())
                .into(view);
    }

    public static void loadUrlSizedImage(String url, ImageView view) {
        // Here an empty or null URL skips the load entirely, so the view keeps whatever it showed
        // before.
        if (TextUtils.isEmpty(url) || view == null) return;
        Context context = view.getContext();
        if (context instanceof Activity && (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()))
            return;
        // The width and height are read at call time, so they come from the view's last layout
        // pass (0 before the first one); centerCrop then fills that size.
        GlideImageLoader.with(view).load(url)
                .apply(placeholderOptions).override(view.getWidth(), view.getHeight())
                .centerCrop().into(view);
    }

    public static void loadUrlCachedImage(String url, ImageView view) {
        if (TextUtils.isEmpty(url) || view == null) return;
        Context context = view.getContext();
        if (context instanceof Activity && (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()))
            return;
        GlideImageLoader.with(view).load(url).apply(placeholderOptions).into(view);
    }

    public static void loadUrlRoundedImage(String url, ImageView view) {
        if (view == null) return;
        // Built on every call because the corner radius comes from the view's resources, with
        // d_20dp converted to pixels for the display; its own default drawable covers loading and
        // error.
        RequestOptions options = new RequestOptions()
                .error(R.drawable.bg_children_corner_defalut)
                .placeholder(R.drawable.bg_children_corner_defalut)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(new RoundedCorners(view.getContext()
                        .getResources().getDimensionPixelSize(R.dimen.d_20dp)));
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        Context context = view.getContext();
        if (context instanceof Activity && (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()))
            return;
        GlideImageLoader.with(view).load(url).apply(options)
                .into(view);
    }

    public static void loadUrlWithVisibility(String url, ImageView view) {
        if (view == null) return;
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        Context context = view.getContext();
        if (context instanceof Activity && (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()))
            return;
        // Both callbacks return false, so Glide still does its normal handling of the target; the
        // listener only switches the view's visibility.
        GlideImageLoader.with(view).load(url)
                .apply(cacheOnlyOptions)
                .listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        // A failed load hides the view, and GONE also frees its space in the
                        // layout; this includes a load for an empty or null URL.
                        view.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        // Casts the resource to Drawable and hands it to showImage, which makes
                        // the view visible again after an earlier failure.
                        return showImage((Drawable) resource, model, target, dataSource, isFirstResource);
                    }

                    public boolean showImage(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        view.setVisibility(View.VISIBLE);
                        return false;
                    }
                })
                .into(view);
    }
}
