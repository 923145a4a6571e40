/*
 * Banner holder for the ad carousel, showing one image URL per page in a Fresco drawee view scaled
 * to fill its bounds. createView must run before UpdateUI, which uses the view it stores.
 */
package com.nornezo.cs.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.widgets.adbanner.Holder;

public class ADBannerImageHolderView implements Holder<String> {
    private SimpleDraweeView imageView;

    @Override
    public View createView(Context context) {
        imageView = new SimpleDraweeView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // Sets a default background first, so the image that a reused view last showed is replaced
        // while the new one loads.
        imageView.setImageResource(R.drawable.default_wasu_bg);

        // The target size comes from dimension resources, so the fetched image is resized to the
        // banner size and not loaded at full size.
        int w = (int) context.getResources().getDimension(R.dimen.d_746dp);
        int h = (int) context.getResources().getDimension(R.dimen.d_240dp);

        FrescoImageFetcherModule.getInstance().attachImageResize(data, imageView, w, h);
    }
}
