package com.nornezo.tv.etc.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * Each override narrows the base return type to GlideRequest, so chained calls keep the
 * GlideOptions-backed builder.
 */
public class GlideRequests extends RequestManager {

    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Wraps plain request options in GlideOptions before handing them to the base class.
     */
    @Override
    protected void a(@NonNull RequestOptions options) {
        // Options that are already GlideOptions are passed through, so they are not wrapped twice.
        if (options instanceof GlideOptions) {
            super.a(options);
        } else {
            // Plain options are copied into a new GlideOptions, so the base class only ever
            // receives GlideOptions.
            super.a(new GlideOptions().a(options));
        }
    }

    @NonNull
    @Override
    @CheckResult
    public <ResourceType> RequestBuilder<ResourceType> a(@NonNull Class<ResourceType> resourceClass) {
        // Every builder made through this method is a GlideRequest. The casts below hold only
        // while the base class creates its builders through here.
        return asResource(resourceClass);
    }

    @NonNull
    @CheckResult
    public <ResourceType> GlideRequest<ResourceType> asResource(@NonNull Class<ResourceType> resourceClass) {
        // The request manager passes itself in, so the request stays bound to this manager's
        // lifecycle.
        return new GlideRequest<>(a, this, resourceClass, b);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Bitmap> d() {
        // The cast relies on super.d() building through a(Class) above.
        return (GlideRequest<Bitmap>) super.d();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> e() {
        return (GlideRequest<Drawable>) super.e();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> a(@Nullable Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.a(bitmap);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> a(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.a(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> a(@Nullable String string) {
        return (GlideRequest<Drawable>) super.a(string);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> a(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.a(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> a(@Nullable File file) {
        return (GlideRequest<Drawable>) super.a(file);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> a(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequest<Drawable>) super.a(resourceId);
    }

    @CheckResult
    @Override
    @Deprecated
    public GlideRequest<Drawable> a(@Nullable URL url) {
        return (GlideRequest<Drawable>) super.a(url);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> a(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.a(model);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> a(@Nullable Object model) {
        return (GlideRequest<Drawable>) super.a(model);
    }
}
