/*
 * Shows a VipPageView as the fragment's only content. newInstance stores a JSON url, a page id and
 * a page name as arguments. onCreateView reads them back with matching keys and passes them to the
 * view's initData. No visibility or lifecycle handling is added.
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

import com.nornezo.cs.widget.VipPageView;

/**
 * vip页面
 */

public class FragmentVipPage extends Fragment {

    /**
     * Keys written here must be the same strings onCreateView reads, or initData gets null and 0.
     */
    public static FragmentVipPage newInstance(String Jsonurl, int pageId,String PageName){
        FragmentVipPage fragmentVipPage=new FragmentVipPage();
        Bundle bundle=new Bundle();
        bundle.putString("JSONURL",Jsonurl);
        bundle.putInt("PAGEID",pageId);
        bundle.putString("PAGENAME",PageName);
        fragmentVipPage.setArguments(bundle);
        return  fragmentVipPage;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A local view, rebuilt and re-initialised each time onCreateView runs.
        VipPageView vipPageView = new VipPageView(getActivity());
        Bundle bundle=getArguments();
        // When arguments are absent, only a log line marks it and the uninitialised view is
        // returned.
        if(bundle!=null){
            String url=bundle.getString("JSONURL");
            // getInt falls back to 0 for a missing key.
            int pageId=bundle.getInt("PAGEID");
            String pageName=bundle.getString("PAGENAME");
            vipPageView.initData(url,pageId,pageName);
        }else {
            Log.i("FragmentVipPage", "onCreateView: 初始化失败");
        }
        return vipPageView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
