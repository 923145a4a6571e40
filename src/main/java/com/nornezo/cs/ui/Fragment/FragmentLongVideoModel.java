/*
 * Shows a LongVideoModelView as the fragment content and configures it from five arguments.
 * newInstance stores the JSON url, page id, page name, a style string and a logo flag.
 * onCreateView reads all five back under the same keys and passes them in that order to initData.
 * No visibility or lifecycle handling is added beyond this.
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

import com.nornezo.cs.widget.LongVideoModelView;

/**
 * 长视频模板
 */

public class FragmentLongVideoModel extends Fragment {

    /**
     * The style goes under "TVCTRL" and the logo flag under "ZL"; onCreateView must use the same
     * keys.
     */
    public static FragmentLongVideoModel newInstance(String Jsonurl, int pageId, String PageName, String style, boolean isShowLogo) {
        FragmentLongVideoModel longVideoModel = new FragmentLongVideoModel();
        Bundle bundle = new Bundle();
        bundle.putString("JSONURL", Jsonurl);
        bundle.putInt("PAGEID", pageId);
        bundle.putString("PAGENAME", PageName);
        bundle.putString("TVCTRL", style);
        bundle.putBoolean("ZL", isShowLogo);
        longVideoModel.setArguments(bundle);
        return longVideoModel;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A local view, rebuilt and re-initialised on every onCreateView.
        LongVideoModelView longVideoModelView = new LongVideoModelView(getActivity());
        Bundle bundle = getArguments();
        // Without arguments only a log line is written and the view is returned uninitialised.
        if (bundle != null) {
            String jsonUrl = bundle.getString("JSONURL");
            int pageId = bundle.getInt("PAGEID");
            String pageName = bundle.getString("PAGENAME");
            // A missing key yields null for the style and, in the next line, false for the logo
            // flag.
            String style = bundle.getString("TVCTRL");
            boolean isShowLogo = bundle.getBoolean("ZL");
            // The argument order here follows the order used in newInstance.
            longVideoModelView.initData(jsonUrl, pageId, pageName, style, isShowLogo);
        } else {
            Log.i("FragmentLongVideoModel", "onCreateView: 初始化失败");
        }
        return longVideoModelView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
