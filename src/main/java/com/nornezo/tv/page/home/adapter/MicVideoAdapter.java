/*
 * Pages through short-video items in a ViewPager and maps a large virtual page count back onto the
 * real list by modulo. It reuses MicVideoViewItem views: destroyItem puts removed views into a
 * small pool, and instantiateItem draws from that pool before building new ones.
 */
package com.nornezo.tv.page.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.page.home.view.MicVideoLayout;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MicVideoAdapter extends PagerAdapter {
    public static final int MAX_COUNT = 100;
    /**
     * This is the pool limit. Destroyed views beyond it are not kept.
     */
    private static final int MAX_VIEW_COUNT = 3;
    private Context mContext;
    private List<AssetsDataModel> mDataList = new ArrayList<>();
    private List<MicVideoLayout.MicVideoViewItem> mCachedViews = new ArrayList<>();

    public MicVideoAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The items are copied into the adapter's own list instead of keeping the caller's list.
     */
    public void setData(List<AssetsDataModel> data) {
        this.mDataList.clear();
        this.mDataList.addAll(data);

    }

    public AssetsDataModel getData(int position) {
        int pos = dataPosition(position);
        if (pos < mDataList.size()) {

            return mDataList.get(pos);
        }
        return null;
    }

    public int getRealCount() {
        return mDataList.size();
    }

    // small non-empty lists are repeated to allow endless paging
    @Override
    public int getCount() {
        // Example: 3 items report 100 pages and 0 items report 0. 150 items report 150, so a list
        // that long is not repeated.
        return (mDataList.isEmpty() || mDataList.size() > MAX_COUNT) ? mDataList.size() : MAX_COUNT;
    }

    @NotNull
    @Override
    public Object instantiateItem(@NotNull ViewGroup container, int position) {
        MicVideoLayout.MicVideoViewItem item;
        if (mCachedViews.isEmpty()) {
            item = new MicVideoLayout.MicVideoViewItem(mContext);
        } else {
            // The view added to the pool first is taken and rebound, so a reused view shows the
            // new item's data.
            item = mCachedViews.get(0);
            mCachedViews.remove(0);
        }

        item.setData(mDataList.get(dataPosition(position)));

        container.addView(item);
        return item;
    }

    @Override
    public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
        if (object instanceof MicVideoLayout.MicVideoViewItem) {
            container.removeView((MicVideoLayout.MicVideoViewItem) object);
            if (mCachedViews.size() < MAX_VIEW_COUNT) {
                mCachedViews.add((MicVideoLayout.MicVideoViewItem) object);
            }
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    private int dataPosition(int position) {
        // Example with 3 items: page 7 maps to item 1. With no items the page index comes back
        // unchanged, and getData then rejects it as out of range.
        return mDataList.isEmpty() ? position : (position % mDataList.size());
    }
}
