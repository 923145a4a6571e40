/*
 * Four columns, capped at 6, with d_270dp by d_152dp posters. The left edge is at positions 0 and
 * 4 and the right edge at 3, and on the last row down shakes at positions 2 to 5.
 */
package com.nornezo.cs.widget.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import cn.com.nornezo.main.R;

import com.nornezo.cs.model.RecommendRowDataModel;

/**
 * 推荐模板Rec_Mould_Six：调用方的4列网格中的前6个节目（横版海报）
 */
public class SpecialSixAdapter extends BaseVerticalItemAdapter {

    public SpecialSixAdapter(Context context, RecommendRowDataModel rowData, RecyclerView recyclerView, int pageIndex, String sectionKey, int rowIndex, int lastRowIndex) {
        super(context, rowData, recyclerView, pageIndex, sectionKey, rowIndex, lastRowIndex, 4, 6, R.dimen.d_270dp, R.dimen.d_152dp);
    }
}
