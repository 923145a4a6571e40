/*
 * Shows a Home4kModelView as this fragment's whole content and fires its header display when the
 * page becomes visible. newInstance stores a JSON url, a page id and a page name in the argument
 * bundle, and onCreateView reads them back under the same keys and passes them to initData.
 * setUserVisibleHint keeps the latest visibility in isVisible. When the page turns visible after
 * the view exists, it schedules headerShow 150 ms later. The delayed task re-reads isVisible, so a
 * page hidden within that window gets no header call.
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

import com.nornezo.cs.widget.Home4kModelView;

/**
 * 4K分页
 */

public class Fragment4K extends Fragment {
    /**
     * Latest hint from setUserVisibleHint, read again by the delayed task when it runs.
     */
    public boolean isVisible;
    Home4kModelView homeView;

    /**
     * The key strings here must match the ones read in onCreateView; the framework keeps the
     * argument bundle when it recreates the fragment.
     */
    public static Fragment4K newInstance(String Jsonurl, int pageId,String PageName) {
        Fragment4K fragment=new Fragment4K();
        Bundle bundle=new Bundle();
        bundle.putString("JSONURL",Jsonurl);
        bundle.putInt("PAGEID",pageId);
        bundle.putString("PAGENAME",PageName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new view is built on each onCreateView and replaces the field, so later visibility
        // calls act on the current view.
        homeView = new Home4kModelView(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            String jsonUrl=bundle.getString("JSONURL");
            int pageId=bundle.getInt("PAGEID");
            String pageName=bundle.getString("PAGENAME");
            homeView.initData(jsonUrl,pageId,pageName);
        } else {
            Log.i("Fragment4K", "onCreateView: 初始化失败");
        }
        return homeView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        this.isVisible = isVisible;
        // A hint can arrive before onCreateView, when homeView is still null; in that case no
        // header call is scheduled at all.
        if (this.isVisible && homeView != null) {
            homeView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // only show the header if the page is still visible after the delay
                    if (Fragment4K.this.isVisible) {
                        homeView.headerShow();
                    }
                }
            }, 150);
        }
        // The superclass is told about the change only after the header work is queued.
        super.setUserVisibleHint(isVisible);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
