/*
 * Adapter for an endlessly scrolling flow of banner pictures. It reports a huge count and wraps
 * each position onto the real list with a modulo, reusing a given view or inflating a new image
 * layout.
 */
package com.nornezo.cs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.nornezo.main.R;

import com.nornezo.cs.model.HomeVipModel;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

import java.util.List;

public class HomeVipViewFlowAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<HomeVipModel.DataEntity.BannerEntity.MiddleEntity.ListEntity> items;

    public HomeVipViewFlowAdapter(Context context, List<HomeVipModel.DataEntity.BannerEntity.MiddleEntity.ListEntity> items) {
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A count this large lets the flow scroll for as long as a user keeps going, with
        // positions wrapped in getView.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not a model object; use getItemData for the entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public HomeVipModel.DataEntity.BannerEntity.MiddleEntity.ListEntity getItemData(int position) {
        // Not wrapped like getView, so the position must be below the list size or this throws.
        return items.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_image_layout, null);
        }

        // Wraps positions onto the list, for example 3 items and position 7 gives item 1; an empty
        // list divides by zero and throws ArithmeticException.
        final String picUrl = items.get(position % items.size()).getPicUrl();
        final ImageView imageView = (ImageView) convertView.findViewById(R.id.ivPic);
        FrescoImageFetcherModule.getInstance().attachImage(picUrl, imageView);

        return convertView;
    }
}
