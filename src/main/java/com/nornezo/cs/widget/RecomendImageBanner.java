/*
 * Builds the pages of an image carousel over the inherited item list. Each page is inflated from
 * item_carousel, and its poster image is loaded from the item's picture URL at a size taken from
 * two dimension resources. No indicator view is created, and the title and indicator selection
 * callbacks do nothing, so only the images change from page to page.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.RecommendDataModel;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

public class RecomendImageBanner extends WasuBanner<RecommendDataModel.DataBean.BannerBean.LeftBean.ListBean, RecomendImageBanner> {
    public RecomendImageBanner(Context context) {
        this(context, null);
    }

    public RecomendImageBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecomendImageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCurrent(true);
    }

    @Override
    public View onCreateIndicator() {
        return null;
    }

    @Override
    public void onTitleSlect(TextView tv, int position) {

    }

    @Override
    public View onCreateItemView(int position) {
        View inflate = View.inflate(context, R.layout.item_carousel, null);
        SimpleDraweeView poster = (SimpleDraweeView) inflate.findViewById(R.id.banner_poster);
        // getDimensionPixelOffset turns the dimension resources into whole pixels for this
        // screen's density, and those pixels are the size passed to the image fetcher for the
        // resize.
        int width= inflate.getResources().getDimensionPixelOffset(R.dimen.d_374dp);
        int height= inflate.getResources().getDimensionPixelOffset(R.dimen.d_233dp);
        FrescoImageFetcherModule.getInstance().attachImageResize(list.get(position).getPicUrl(),poster,width,height);

        return inflate;
    }

    @Override
    public void setCurrentIndicator(int position) {

    }

}
