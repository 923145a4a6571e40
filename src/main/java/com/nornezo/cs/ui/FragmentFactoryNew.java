/*
 * Builds the channel fragment for a tab and caches it by the bundle's position, so repeated
 * requests for one position reuse one instance until the cache is cleared or the fragment is
 * removed. The layout string only picks the type passed to FragmentChannelMovieHomeNew, and every
 * branch creates that same class.
 */
package com.nornezo.cs.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

public class FragmentFactoryNew {

    // 短视频列表
    public static final String SHORT_VIDEO_LIST = "ShortVideo_List";
    public static final String SHORT_VIDEO_LIST_ONE = "ShortVideo_List1";
    // 缓存栏目碎片
    private static SparseArray<Fragment> fragmentCache = new SparseArray<Fragment>();

    /**
     * 创建碎片
     *
     * @param bundle 参数
     * @return 返回碎片
     */
    public static Fragment buildFragment(Bundle bundle) {
        String layout = bundle.getString("layout");
        String jsonUrl = bundle.getString("jsonUrl");
        int position = bundle.getInt("position");
        // A cached fragment is returned as is, even if this bundle's layout or arguments differ;
        // with no cached entry and a null layout, null is returned.
        Fragment fragment = fragmentCache.get(position);
        if (fragment == null && layout != null) {
            if (layout.equalsIgnoreCase("Recommend_Movie")
                    || layout.equalsIgnoreCase("News_List")
                    || layout.equalsIgnoreCase("Movie_List")) {
                fragment = new FragmentChannelMovieHomeNew();
                ((FragmentChannelMovieHomeNew) fragment).setType(0);
            } else if (layout.equalsIgnoreCase(SHORT_VIDEO_LIST)) {
                fragment = new FragmentChannelMovieHomeNew();
                ((FragmentChannelMovieHomeNew) fragment).setType(1);
            } else if (layout.equalsIgnoreCase(SHORT_VIDEO_LIST_ONE)){
                fragment = new FragmentChannelMovieHomeNew();
                ((FragmentChannelMovieHomeNew) fragment).setType(1);
            } else{
                fragment = new FragmentChannelMovieHomeNew();
                ((FragmentChannelMovieHomeNew) fragment).setType(0);
            }
            fragmentCache.put(position, fragment);
            // Arguments are attached only when the fragment is first built.
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * 清空碎片缓存
     */
    public static void clearCache() {
        Fragment fragment = null;
        SparseArray<Fragment> cache = fragmentCache;
        int len = fragmentCache.size();
        for (int i = 0; i < len; i++) {
            // Looks up keys 0 through size-1 and hides any FragmentChannelNewsList found before
            // the whole cache is dropped.
            fragment = cache.get(i);
            if (fragment instanceof FragmentChannelNewsList) {
                fragment.setUserVisibleHint(false);
            }
        }
        cache.clear();
    }

    public static void clearFragment(Fragment fragment) {
        SparseArray<Fragment> cache = fragmentCache;
        if (cache != null && cache.size() > 0) {
            // Matches by reference; a fragment not in the cache leaves it unchanged.
            int index = cache.indexOfValue(fragment);
            if (index >= 0) {
                fragmentCache.removeAt(index);
            }
        }
    }

}
