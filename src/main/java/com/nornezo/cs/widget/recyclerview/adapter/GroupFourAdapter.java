/*
 * Sets up the shared adapter for four columns with no cap and d_373dp by d_209dp posters. The
 * count is trimmed to whole rows of four, and edge keys act on the first and fourth columns.
 */
package com.nornezo.cs.widget.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import cn.com.nornezo.main.R;

import com.nornezo.cs.model.RecommendRowDataModel;

/**
 * 购物模板Special_Grid_Four：调用方的4列网格，横版海报（channel：购物页的频道，同其头部）
 */
public class GroupFourAdapter extends BaseVerticalItemAdapter {

    public GroupFourAdapter(Context context, RecommendRowDataModel rowData, RecyclerView recyclerView, int pageIndex, String sectionKey, int rowIndex, int lastRowIndex, String channel) {
        super(context, rowData, recyclerView, pageIndex, sectionKey, rowIndex, lastRowIndex, 4, 0, R.dimen.d_373dp, R.dimen.d_209dp);
    }
}
