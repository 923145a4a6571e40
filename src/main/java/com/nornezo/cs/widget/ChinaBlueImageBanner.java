/*
 * Fills the WasuBanner base with one poster view per asset in its inherited list, each loaded
 * through the Fresco fetcher module. It creates no indicator, handles no titles and ignores
 * indicator updates.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.CatData;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

/** The banner of the CNLTV tab's assets: their posters, turning by themselves. */
public class ChinaBlueImageBanner extends WasuBanner<CatData.AssetElement, ChinaBlueImageBanner> {
    public ChinaBlueImageBanner(Context context) {
        this(context, null);
    }

    public ChinaBlueImageBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChinaBlueImageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // A new item_carousel view is inflated on every call, holding the poster of the asset at
        // that index, so the index must lie within list.
        View inflate = View.inflate(context, R.layout.item_carousel, null);
        SimpleDraweeView poster = (SimpleDraweeView) inflate.findViewById(R.id.banner_poster);
        FrescoImageFetcherModule.getInstance().attachImage(list.get(position).getPicUrl(), poster);
        return inflate;
    }

    @Override
    public void setCurrentIndicator(int position) {
    }
}
