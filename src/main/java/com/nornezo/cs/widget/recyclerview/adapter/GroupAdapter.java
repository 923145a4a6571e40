/*
 * Sets up the shared adapter for six columns with no cap and d_270dp by d_152dp posters. The count
 * is trimmed to whole rows of six, so 14 programs show 12.
 */
package com.nornezo.cs.widget.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import cn.com.nornezo.main.R;

import com.nornezo.cs.model.RecommendRowDataModel;

/**
 * 推荐模板Special_Grid_Six：调用方的6列网格，横版海报
 */
public class GroupAdapter extends BaseVerticalItemAdapter {

    public GroupAdapter(Context context, RecommendRowDataModel rowData, RecyclerView recyclerView, int pageIndex, String sectionKey, int rowIndex, int lastRowIndex) {
        super(context, rowData, recyclerView, pageIndex, sectionKey, rowIndex, lastRowIndex, 6, 0, R.dimen.d_270dp, R.dimen.d_152dp);
    }
}
