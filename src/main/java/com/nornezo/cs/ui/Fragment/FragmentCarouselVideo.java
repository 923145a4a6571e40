/*
 * Hosts a CarouselVideoView as the fragment's content and ties its header and video to the
 * fragment's visibility and lifecycle. newInstance stores a JSON url, a page id and a page name as
 * arguments, and onCreateView passes them to the view's initData. A visible hint calls
 * delayShowHeader and a hidden one calls coverHeader. onResume calls showVideo and onPause calls
 * coverHeader. Each of these calls checks that the view exists, because hints and lifecycle calls
 * may come before onCreateView.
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

import com.nornezo.cs.widget.CarouselVideoView;

/**
 * 轮播视频
 */

public class FragmentCarouselVideo extends Fragment {

    /**
     * Stores the last hint but is not read again in this class.
     */
    public boolean isVisible;
    /**
     * Set in onCreateView; stays null until then.
     */
    private CarouselVideoView carouselView;

    /**
     * The keys here must match the ones read back in onCreateView.
     */
    public static FragmentCarouselVideo newInstance(String Jsonurl,int pageid,String PageName){
        FragmentCarouselVideo fragmentCarouselModel=new FragmentCarouselVideo();
        Bundle bundle=new Bundle();
        bundle.putString("JSONURL",Jsonurl);
        bundle.putInt("PAGEID",pageid);
        bundle.putString("PAGENAME",PageName);
        fragmentCarouselModel.setArguments(bundle);
        return fragmentCarouselModel;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        carouselView = new CarouselVideoView(getActivity());
        Bundle bundle = getArguments();
        // A null bundle means the fragment was built without newInstance; the view is returned
        // without initData.
        if (bundle != null) {
            String jsonUrl=bundle.getString("JSONURL");
            // getInt yields 0 when the key is missing.
            int pageId=bundle.getInt("PAGEID");
            String pageName=bundle.getString("PAGENAME");
            carouselView.initData(jsonUrl,pageId,pageName);
        } else {
            Log.i("FragmentCarouselVideo", "onCreateView: 初始化失败");
        }
        return carouselView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        this.isVisible = isVisible;
        if (carouselView != null) {
            // For example, swiping to this page gives true and calls delayShowHeader; swiping away
            // gives false and calls coverHeader.
            if (this.isVisible) {
                carouselView.delayShowHeader();
            } else {
                carouselView.coverHeader();
            }
        }
        super.setUserVisibleHint(isVisible);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume may run again after a pause, so showVideo can be called several times on the
        // same view.
        if (carouselView != null) {
            carouselView.showVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (carouselView != null) {
            // Same call as a hidden hint, so leaving the screen and switching pages both cover the
            // header.
            carouselView.coverHeader();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
