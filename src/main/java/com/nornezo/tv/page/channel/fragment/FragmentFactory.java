/*
 * Chooses which channel fragment class shows a page, using the flags and layout name in a Bundle.
 * It then records the new fragment in a caller-supplied SparseArray and attaches the Bundle as its
 * arguments.
 */
package com.nornezo.tv.page.channel.fragment;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

public class FragmentFactory {
    public final static String SERIES_LIST = "Series_List";// 连续剧
    public final static String NEWS_LIST = "News_List";// 新闻列表
    public final static String TVBACK_LIST = "tv_back";// 电视回看
    public final static String TVBACK_LIST_V = "Tv_Back_V";// 电视回看
    public final static String TVBACK_LIST_H = "Tv_Back_H";// 电视回看
    public final static String TVLIVE_List = "tv_live";// 电视直播
    public static final String Movie_List = "Movie_List";
    public static final String VARIETY_LIST = "Variety_List";// 综艺

    /**
     * bundle must be non-null, and missing boolean keys read as false. The flags are checked in
     * order, so isShoping wins over isYouKu and isYouKu over isEasyWatch; only when all three are
     * false is the layout name matched, ignoring case.
     */
    public static Fragment buildFragment(Bundle bundle, int count, SparseArray<Fragment> listFragment) {
        Fragment mFragment = null;
        boolean isYouKu = bundle.getBoolean("isYouKu");
        boolean isShoping = bundle.getBoolean("isShoping");
        boolean isEasyWatch = bundle.getBoolean("isEasyWatch");

        if (isShoping) {
            mFragment = new FragmentChannelEasyPay();
        } else if (isYouKu) {
            mFragment = new FragmentChannelNoSummaryRecycle();
        } else if (isEasyWatch) {
            mFragment = new FragmentChannelEasyWatchRecycle();
        } else {
            // A null or unknown layout matches no name and falls through to
            // FragmentChannelNoSummaryRecycle. tv_back and Tv_Back_V both give the vertical
            // catch-up page, and Series_List and Movie_List both give
            // FragmentChannelDemandTVRecycle.
            String layout = bundle.getString("layout");
            if (SERIES_LIST.equalsIgnoreCase(layout)) { //连续剧
                mFragment = new FragmentChannelDemandTVRecycle();
            } else if (Movie_List.equalsIgnoreCase(layout)) {// 电影
                mFragment = new FragmentChannelDemandTVRecycle();
            } else if (NEWS_LIST.equalsIgnoreCase(layout)) {// 新闻列表
                mFragment = new FragmentChannelNewsListRecycle();
            } else if (TVBACK_LIST.equalsIgnoreCase(layout)) { // 回看电视
                mFragment = new FragmentChannelTVBackVRecycle();
            } else if (TVBACK_LIST_V.equalsIgnoreCase(layout)) { // 回看电视
                mFragment = new FragmentChannelTVBackVRecycle();
            } else if (TVBACK_LIST_H.equalsIgnoreCase(layout)) { // 回看电视
                mFragment = new FragmentChannelTVBackHRecycle();
            } else if (TVLIVE_List.equalsIgnoreCase(layout)) { // 电视直播
                mFragment = new FragmentChannelEasyWatchRecycle();
            } else { // 其余布局
                mFragment = new FragmentChannelNoSummaryRecycle();
            }
        }
        // put replaces any fragment already stored under count. The same Bundle object then
        // becomes the fragment's arguments.
        listFragment.put(count, mFragment);
        mFragment.setArguments(bundle);
        return mFragment;
    }
}
