/*
 * Sets up the shared adapter for six columns with no cap and d_175dp by d_100dp posters. The count
 * is trimmed to whole rows of six, so 14 programs show 12.
 */
package com.nornezo.cs.widget.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import cn.com.nornezo.main.R;

import com.nornezo.cs.model.RecommendRowDataModel;

/**
 * 首页栏目的Horizontal_Six行：每行6个横版海报，按键与点击同BaseVerticalItemAdapter
 */
public class HomeDemandAdapter extends BaseVerticalItemAdapter {

    public HomeDemandAdapter(Context context, RecommendRowDataModel rowData, RecyclerView recyclerView, int pageIndex, String sectionKey, int rowIndex, int lastRowIndex) {
        super(context, rowData, recyclerView, pageIndex, sectionKey, rowIndex, lastRowIndex, 6, 0, R.dimen.d_175dp, R.dimen.d_100dp);
    }
}
