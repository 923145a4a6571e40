/*
 * Gives the home screen's ViewPager one fragment per HomeTabModel tab. The tab's layout string
 * chooses the fragment class, and the tab's layout, JSON URL and name go in as arguments. setData
 * replaces the list and calls notifyDataSetChanged, which records the current tab count.
 * getItemPosition spends that count so the pager drops and rebuilds the existing pages instead of
 * keeping them. getItem reads tabs through the bounds-checked getData, so a missing tab or one
 * without a layout still yields a StandardFragment.
 */
package com.nornezo.tv.page.home.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.nornezo.tv.page.home.fragment.AllChannelFragement;
import com.nornezo.tv.page.home.fragment.ChildrenFragment;
import com.nornezo.tv.page.home.fragment.ChinaBlueFragment;
import com.nornezo.tv.page.home.fragment.Home4KFragment;
import com.nornezo.tv.page.home.fragment.HotFragment;
import com.nornezo.tv.page.home.fragment.MicVideoFragment;
import com.nornezo.tv.page.home.fragment.MovieFragment;
import com.nornezo.tv.page.home.fragment.MyFragment;
import com.nornezo.tv.page.home.fragment.RecPersonalFragment;
import com.nornezo.tv.page.home.fragment.RecommendFragment;
import com.nornezo.tv.page.home.fragment.SeriesFragment;
import com.nornezo.tv.page.home.fragment.ShoppingFragment;
import com.nornezo.tv.page.home.fragment.StandardFragment;
import com.nornezo.tv.page.home.fragment.TVFragment;
import com.nornezo.tv.page.home.fragment.VIPFragment;
import com.nornezo.tv.page.home.model.HomeTabModel;

import java.util.List;

public class HomePagerAdapter extends FragmentStatePagerAdapter {

    private List<HomeTabModel> dataList;
    /**
     * This stays true until the first Home_Rec fragment is created and is never reset, so every
     * recreated recommendation page gets false.
     */
    private boolean isFirstInit=true;
    /**
     * Counts down the pages still to be reported as removed after the last notifyDataSetChanged.
     */
    private int mChildCount;

    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(List<HomeTabModel> data) {
        // A null list is ignored: the current tabs stay and no refresh happens.
        if (data == null) {
            return;
        }
        this.dataList = data;
        notifyDataSetChanged();
    }
    public HomeTabModel getData(int position) {
        // Positions at or past the end, or any position before data is set, return null instead of
        // throwing.
        if (dataList == null||dataList.size()<=position) {
            return null;
        }
        return dataList.get(position);
    }

    @Override
    public void notifyDataSetChanged() {
        // The count has to be captured before super.notifyDataSetChanged, because the pager calls
        // getItemPosition for each live page during that call.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    // force every current page to be recreated after a data change
    @Override
    public int getItemPosition(Object object) {
        // Example: with 4 tabs, the next 4 calls return POSITION_NONE while the counter drops to
        // 0. Any later call falls back to the default, which reports the page as unchanged.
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
        HomeTabModel item=getData(position);
        // A tab with an empty layout skips the switch and falls through to the plain
        // StandardFragment below, and that fragment gets no arguments.
        if (item != null&&!TextUtils.isEmpty(item.getLayout())) {

            bundle.putString("layout", item.getLayout());

            bundle.putString("jsonUrl", item.getJsonUrl());
            bundle.putString("name", item.getName());
            // The TV control pair is passed only when the control object exists and both its OK
            // JSON URL and its layout are non-empty.
            if (item.getTvCtrl()!=null&&!TextUtils.isEmpty(item.getTvCtrl().getOkJsonUrl())&&!TextUtils.isEmpty(item.getTvCtrl().getLayout())) {
                bundle.putSerializable("tv_ctrl_layout", item.getTvCtrl().getLayout());
                bundle.putSerializable("tv_ctrl_jsonurl", item.getTvCtrl().getOkJsonUrl());
            }
            // Layout strings must match exactly. Any unlisted value becomes a StandardFragment,
            // which still receives the tab name.
            switch (item.getLayout()) {
                case "Home_Vip":
                    fragment = new VIPFragment();
                    ((VIPFragment)fragment).setPrePositionName(item.getName());
                    break;
                case "Home_Rec":
                    fragment = new RecommendFragment();
                    // The flag's value is passed before it is cleared. The first Home_Rec page
                    // gets true and every later one gets false, rebuilt pages included.
                    bundle.putBoolean("isFirstInit", isFirstInit);
                    if(isFirstInit){
                        isFirstInit=false;
                    }
                    ((RecommendFragment)fragment).setPrePositionName(item.getName());
                    break;
                case "Home_Demand":
                    fragment = new AllChannelFragement();
                    ((AllChannelFragement)fragment).setPrePositionName(item.getName());
                    break;
                // Unlike most cases, this fragment and the Home_MicVideo one get no prePosition
                // name.
                case "Home_RecPersonal":
                    fragment = new RecPersonalFragment();
                    break;
                case "Home_Series":
                    fragment = new SeriesFragment();
                    ((SeriesFragment)fragment).setPrePositionName(item.getName());
                    break;
                case "Home_CNLTV":
                    fragment = new ChinaBlueFragment();
                    bundle.putBoolean("belowTab", false);
                    ((ChinaBlueFragment)fragment).setPrePositionName(item.getName());
                    break;
                case "Home_Child":
                    fragment = new ChildrenFragment();
                    // These tabs ask for lazy loading and set belowTab to false. Home_CNLTV sets
                    // only belowTab.
                    bundle.putBoolean("intent_boolean_lazyLoad", true);
                    bundle.putBoolean("belowTab", false);
                    ((ChildrenFragment)fragment).setPrePositionName(item.getName());
                    break;
                case "Home_Live":
                    fragment = new TVFragment();
                    ((TVFragment)fragment).setPrePositionName(item.getName());
                    break;
                case "Home_4K":
                    fragment = new Home4KFragment();
                    bundle.putBoolean("intent_boolean_lazyLoad", true);
                    bundle.putBoolean("belowTab", false);
                    ((Home4KFragment)fragment).setPrePositionName(item.getName());
                    break;
                case "Home_MicVideo":
                    fragment = new MicVideoFragment();
                    bundle.putBoolean("intent_boolean_lazyLoad", true);
                    bundle.putBoolean("belowTab", false);
                    break;
                case "Home_Movie":
                    fragment = new MovieFragment();
                    ((MovieFragment)fragment).setPrePositionName(item.getName());
                    break;
                case "Home_Shopping":
                    fragment = new ShoppingFragment();
                    ((ShoppingFragment)fragment).setPrePositionName(item.getName());
                    break;
                case "Home_Hot":
                    fragment = new HotFragment();
                    ((HotFragment)fragment).setPrePositionName(item.getName());
                    break;
                case "Home_User":
                    fragment = new MyFragment();
                    ((MyFragment)fragment).setPrePositionName(item.getName());
                    break;
                default:
                    fragment = new StandardFragment();
                    ((StandardFragment)fragment).setPrePositionName(item.getName());
                    break;
            }

        }

        if (fragment == null) {
            fragment = new StandardFragment();
        }
        // Arguments are attached to every fragment, the fallback included, so the bundle is empty
        // when there is no valid tab.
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
