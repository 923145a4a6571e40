package com.nornezo.cs.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 搜索、筛选无结果：提示没有找到，下面是宿主的热门推荐
 */
public class FragmentSearchNoResult extends FragmentSearchRecommend {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = (LinearLayout) super.onCreateView(inflater, container, savedInstanceState);
        TextView noResult = new TextView(inflater.getContext());
        noResult.setText("没有找到相关内容");
        noResult.setTextColor(titleView.getCurrentTextColor());
        noResult.setTextSize(24);
        root.addView(noResult, 0);
        return root;
    }
}
