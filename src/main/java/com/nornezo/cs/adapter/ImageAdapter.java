/*
 * Gives a banner flow one full-size, stretched picture per asset, reusing a recycled picture view
 * when the flow passes one. The count, each item and the position-based id come straight from the
 * caller's list, which is kept without copying.
 */
package com.nornezo.cs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.CatData;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

import java.util.List;

/**
 * The banner pictures of a column page's flow (ViewFlow): one picture a banner.
 */
public class ImageAdapter extends BaseAdapter {

    private final Context context;
    private final List<CatData.AssetElement> assets;

    public ImageAdapter(Context context, List<CatData.AssetElement> assets) {
        this.context = context;
        this.assets = assets;
    }

    @Override
    public int getCount() {
        return assets.size();
    }

    @Override
    public Object getItem(int position) {
        return assets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view of any other type is ignored and a new picture view is built.
        SimpleDraweeView view = convertView instanceof SimpleDraweeView ? (SimpleDraweeView) convertView
                : new SimpleDraweeView(context);
        // FIT_XY stretches the picture to fill the view whatever its aspect ratio; the layout
        // params are set on every call, so a reused view also stays full size.
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrescoImageFetcherModule.getInstance().attachImage(assets.get(position).getPicUrl(), view);
        return view;
    }
}
