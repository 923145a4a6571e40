/*
 * Six columns, capped at 5, with d_175dp by d_233dp posters. Position 5 never exists, so the right
 * edge never triggers, and only position 0 handles the left edge.
 */
package com.nornezo.cs.widget.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import cn.com.nornezo.main.R;

import com.nornezo.cs.model.RecommendRowDataModel;

/**
 * 购物模板Verical_Mould_Five：调用方的6列网格中的5个竖版海报（channel：购物页的频道，同其头部）
 */
public class SpecialVerticalFiveAdapter extends BaseVerticalItemAdapter {

    public SpecialVerticalFiveAdapter(Context context, RecommendRowDataModel rowData, RecyclerView recyclerView, int pageIndex, String sectionKey, int rowIndex, int lastRowIndex, String channel) {
        super(context, rowData, recyclerView, pageIndex, sectionKey, rowIndex, lastRowIndex, 6, 5, R.dimen.d_175dp, R.dimen.d_233dp);
    }
}
