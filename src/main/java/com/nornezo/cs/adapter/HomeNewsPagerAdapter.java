/*
 * Serves one full-size picture page per news asset. A new picture view is built for each page the
 * pager asks for and removed when the pager drops it. The boolean constructor starts with an empty
 * list whatever its argument, giving a pager with no pages. The list constructor keeps the
 * caller's list without copying it.
 */
package com.nornezo.cs.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.CatData;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The news pictures turning in the recommend tab's header (RecomendHeaderView's two news places): one
 * page a news item; HomeNewsPagerAdapter(false) is the empty pager before the news come.
 */
public class HomeNewsPagerAdapter extends PagerAdapter {

    private final List<CatData.AssetElement> assets;

    public HomeNewsPagerAdapter(boolean loaded) {
        this.assets = new ArrayList<CatData.AssetElement>();
    }

    public HomeNewsPagerAdapter(List<CatData.AssetElement> assets) {
        this.assets = assets;
    }

    @Override
    public int getCount() {
        return assets.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the view itself, since instantiateItem returns the view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView view = new SimpleDraweeView(container.getContext());
        FrescoImageFetcherModule.getInstance().attachImage(assets.get(position).getPicUrl(), view);
        // The title becomes the content description, so accessibility services can read it out.
        view.setContentDescription(assets.get(position).getTitle());
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Views are never reused; each instantiateItem builds a new one.
        container.removeView((View) object);
    }
}
