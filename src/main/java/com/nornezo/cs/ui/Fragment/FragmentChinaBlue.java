/*
 * Shows a ChinaBlueView as the whole fragment content. newInstance stores a JSON url, a page id
 * and a page name in the argument bundle. onCreateView builds a new view each time, reads those
 * three values back under the same keys and hands them to initData. There is no visibility or
 * lifecycle handling beyond that.
 */
package com.nornezo.cs.ui.Fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornezo.cs.ui.ChinaBlueView;

/**
 * ChinaBlue 页面
 */

public class FragmentChinaBlue extends Fragment {

    /**
     * The key strings must stay in step with those read in onCreateView, or the view receives
     * nulls and zero.
     */
    public static FragmentChinaBlue newInstance(String Jsonurl, int pageId,String PageName) {
        FragmentChinaBlue fragment = new FragmentChinaBlue();
        Bundle bundle = new Bundle();
        bundle.putString("JSONURL", Jsonurl);
        bundle.putInt("PAGEID", pageId);
        bundle.putString("PAGENAME", PageName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is a local variable, so nothing else in the fragment can reach it after it is
        // returned.
        ChinaBlueView chinaBlueView = new ChinaBlueView(getActivity());
        Bundle bundle = getArguments();
        // Without arguments, initData is skipped and only a log line marks it; the blank view is
        // still returned.
        if (bundle != null) {
            String jsonUrl = bundle.getString("JSONURL");
            // Missing key gives 0 here, and a null string from the getString calls.
            int pageId = bundle.getInt("PAGEID");
            String pageName = bundle.getString("PAGENAME");
            chinaBlueView.initData(jsonUrl, pageId,pageName);
        } else {
            Log.i("FragmentRecommend", "onCreateView: 初始化失败");
        }
        return chinaBlueView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
