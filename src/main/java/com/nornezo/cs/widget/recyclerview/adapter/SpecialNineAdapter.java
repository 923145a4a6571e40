/*
 * Two columns, capped at 9, with d_540dp by d_303dp posters. Even positions are the left edge and
 * odd ones the right, and on the last row down shakes at positions 7 and 8.
 */
package com.nornezo.cs.widget.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import cn.com.nornezo.main.R;

import com.nornezo.cs.model.RecommendRowDataModel;

/**
 * 推荐模板Rec_Mould_Nine：调用方的2列网格中的前9个节目（横版海报）
 */
public class SpecialNineAdapter extends BaseVerticalItemAdapter {

    public SpecialNineAdapter(Context context, RecommendRowDataModel rowData, RecyclerView recyclerView, int pageIndex, String sectionKey, int rowIndex, int lastRowIndex) {
        super(context, rowData, recyclerView, pageIndex, sectionKey, rowIndex, lastRowIndex, 2, 9, R.dimen.d_540dp, R.dimen.d_303dp);
    }
}
