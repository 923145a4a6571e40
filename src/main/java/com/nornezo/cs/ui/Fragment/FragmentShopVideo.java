/*
 * Hosts a ShopVideoView and drives its header and video from visibility hints and the resume and
 * pause lifecycle. newInstance stores a JSON url, page id, page name and a style string, and
 * onCreateView passes all four to initData. A visible hint calls delayShowHeader, a hidden hint
 * calls coverHeader, onResume calls showVideo and onPause calls coverHeader. Every call first
 * checks that the view exists, because hints and lifecycle callbacks can arrive before
 * onCreateView.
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

import com.nornezo.cs.widget.ShopVideoView;

/**
 * 卖场视频
 */

public class FragmentShopVideo extends Fragment {

    /**
     * Records the last hint; nothing else in this class reads it.
     */
    public boolean isVisible;
    /**
     * Null until onCreateView runs; each later call replaces it with a new view.
     */
    private ShopVideoView shopView;

    /**
     * Style is stored under "TVCTRL", the key onCreateView reads it from.
     */
    public static FragmentShopVideo newInstance(String Jsonurl,int pageid,String PageName,String style){
        FragmentShopVideo fragmentShopVideo=new FragmentShopVideo();
        Bundle bundle=new Bundle();
        bundle.putString("JSONURL",Jsonurl);
        bundle.putInt("PAGEID",pageid);
        bundle.putString("PAGENAME",PageName);
        bundle.putString("TVCTRL",style);
        fragmentShopVideo.setArguments(bundle);
        return  fragmentShopVideo;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        shopView = new ShopVideoView(getActivity());
        Bundle bundle = getArguments();
        // With no arguments, initData is skipped and the uninitialised view is still returned.
        if (bundle != null) {
            String jsonUrl=bundle.getString("JSONURL");
            int pageId=bundle.getInt("PAGEID");
            String pageName=bundle.getString("PAGENAME");
            // Null when the key was never written.
            String style=bundle.getString("TVCTRL");
            shopView.initData(jsonUrl,pageId,pageName,style);
        } else {
            Log.i("FragmentCarouselVideo", "onCreateView: 初始化失败");
        }
        return shopView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        this.isVisible = isVisible;
        if (shopView != null) {
            // For example, paging onto this tab gives true and calls delayShowHeader; paging off
            // gives false and calls coverHeader.
            if (this.isVisible) {
                shopView.delayShowHeader();
            } else {
                shopView.coverHeader();
            }
        }
        super.setUserVisibleHint(isVisible);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shopView != null) {
            // Runs on every resume, including a return from pause, so showVideo may be called more
            // than once per view.
            shopView.showVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (shopView != null) {
            // Leaving the screen covers the header the same way a hidden hint does.
            shopView.coverHeader();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
