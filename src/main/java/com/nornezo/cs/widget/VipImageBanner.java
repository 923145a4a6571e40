/*
 * Supplies the pages of the membership header carousel: each page inflates the ad item layout and
 * loads its entry's picture, resized to the d_766dp and d_255dp dimensions, into the poster view.
 * The title and indicator hooks do nothing and no indicator view is created; the header view binds
 * its own indicator to the pager.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.VipDataModel;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

public class VipImageBanner extends WasuBanner<VipDataModel.DataBean.BannerBean.BannerLeft.BannerBaseBean
        , VipImageBanner> {
    public VipImageBanner(Context context) {
        this(context, null, 0);
    }

    public VipImageBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipImageBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View onCreateItemView(int position) {
        View bannerItem = View.inflate(context, R.layout.layout_vip_ad_banner_item, null);
        int width = bannerItem.getResources().getDimensionPixelOffset(R.dimen.d_766dp);
        int height = bannerItem.getResources().getDimensionPixelOffset(R.dimen.d_255dp);
        SimpleDraweeView posterView = (SimpleDraweeView) bannerItem.findViewById(R.id.banner_poster);
        // position indexes the banner's item list, so it must be below that list's size.
        FrescoImageFetcherModule.getInstance().attachImageResize(list.get(position).getPicUrl(), posterView, width, height);
        return bannerItem;
    }

    @Override
    public void onTitleSlect(TextView tv, int position) {

    }

    @Override
    public View onCreateIndicator() {
        return null;
    }

    @Override
    public void setCurrentIndicator(int position) {

    }
}
