/*
 * Sets up the shared adapter for four columns with no cap and d_270dp by d_152dp posters. The
 * count is trimmed to whole rows of four (10 programs show 8), and edge keys act at positions 0, 4
 * and 3, 7.
 */
package com.nornezo.cs.widget.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import cn.com.nornezo.main.R;

import com.nornezo.cs.model.RecommendRowDataModel;

/**
 * 首页栏目的Horizontal_Four行：每行4个横版海报，按键与点击同BaseVerticalItemAdapter
 */
public class ChinaBlueItemAdapter extends BaseVerticalItemAdapter {

    public ChinaBlueItemAdapter(Context context, RecommendRowDataModel rowData, RecyclerView recyclerView, int pageIndex, String sectionKey, int rowIndex, int lastRowIndex) {
        super(context, rowData, recyclerView, pageIndex, sectionKey, rowIndex, lastRowIndex, 4, 0, R.dimen.d_270dp, R.dimen.d_152dp);
    }
}
