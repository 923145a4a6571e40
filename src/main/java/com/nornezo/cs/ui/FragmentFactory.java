/*
 * Builds channel page fragments from the bundle's layout and position. It keeps them in a static
 * cache keyed by position until clearCache() is called.
 */
package com.nornezo.cs.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

/**
 * 老频道页（FragmentBlockChannel）的碎片工厂：按参数layout建立每个位置的页并缓存，
 * 同一位置在清空缓存前得到同一个碎片
 */
public class FragmentFactory {

    public static final String NEWS_LIST = "News_List";
    public static final String SHORT_VIDEO_LIST = "ShortVideo_List";

    private static SparseArray<Fragment> fragmentCache = new SparseArray<Fragment>();

    public static Fragment buildFragment(Bundle bundle) {
        String layout = bundle.getString("layout");
        int position = bundle.getInt("position");
        // A cached fragment is returned whatever layout is now requested. With no cache entry and
        // a null layout, the result is null.
        Fragment fragment = fragmentCache.get(position);
        if (fragment == null && layout != null) {
            if (layout.equalsIgnoreCase(NEWS_LIST)) {
                fragment = new FragmentChannelNewsList();
            } else {
                // Layout names compare case-insensitively. Anything but News_List becomes the grid
                // page, with type 1 only for ShortVideo_List.
                fragment = new FragmentChannelMovieHomeNew();
                ((FragmentChannelMovieHomeNew) fragment).setType(layout.equalsIgnoreCase(SHORT_VIDEO_LIST) ? 1 : 0);
            }
            fragmentCache.put(position, fragment);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    public static void clearCache() {
        fragmentCache.clear();
    }
}
