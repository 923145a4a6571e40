/*
 * Fills a ViewPager with one LVideoFragment per LVideoModel.BlockBean block and passes the block's
 * JSON URL, its title and the whole block as arguments. It works like the home pager: setData
 * swaps the list and notifies. The page count captured at that point makes getItemPosition report
 * each current page as removed once, so the pages are rebuilt from the new blocks.
 */
package com.nornezo.tv.page.home.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.nornezo.tv.page.home.lvideo.LVideoFragment;
import com.nornezo.tv.page.home.lvideo.LVideoModel;

import java.util.List;

public class LVideoPagerAdapter extends FragmentStatePagerAdapter {

    private List<LVideoModel.BlockBean> dataList;
    /**
     * Only blocks with widget code Widget_VideoRec4_2 use this flag, and the first such block gets
     * true.
     */
    private boolean isFirstInit=true;
    private int mChildCount;

    public LVideoPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(List<LVideoModel.BlockBean> data) {
        if (data == null) {
            return;
        }
        this.dataList = data;
        notifyDataSetChanged();
    }
    public LVideoModel.BlockBean getData(int position) {
        if (dataList == null||dataList.size()<=position) {
            return null;
        }
        return dataList.get(position);
    }

    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    // force every current page to be recreated after a data change
    @Override
    public int getItemPosition(Object object) {
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        LVideoModel.BlockBean item=getData(position);
        // A block without a widget code falls to the bare LVideoFragment below, with an empty
        // argument bundle.
        if (item != null&&!TextUtils.isEmpty(item.getWidgetCode())) {

            bundle.putString("jsonUrl", item.getJsonUrl());
            bundle.putString("name", item.getTitle());
            bundle.putSerializable("model",item);
            fragment=new LVideoFragment();
            // A header is added only for Widget_VideoRec4_2 blocks holding more than two entries.
            // For example, three entries give true and two give false.
            boolean isAddHead=(TextUtils.equals(item.getWidgetCode(),"Widget_VideoRec4_2")&&item.getData().size()>2);
            ((LVideoFragment) fragment).setAddHead(isAddHead);
            if(TextUtils.equals(item.getWidgetCode(),"Widget_VideoRec4_2")){
                bundle.putBoolean("isFirstInit", isFirstInit);
                if(isFirstInit){
                    isFirstInit=false;
                }
            }

        }

        if (fragment == null) {
            fragment = new LVideoFragment();
        }
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

}
