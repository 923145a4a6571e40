/*
 * Three columns, capped at 4, with d_373dp by d_209dp posters. Left edge keys act at positions 0
 * and 3, the right edge at 2, and the last-row down shake at positions 1 to 3.
 */
package com.nornezo.cs.widget.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import cn.com.nornezo.main.R;

import com.nornezo.cs.model.RecommendRowDataModel;

/**
 * 推荐模板Rec_Mould_Four：调用方的3列网格中的前4个节目（横版海报）
 */
public class SpecialFourAdapter extends BaseVerticalItemAdapter {

    public SpecialFourAdapter(Context context, RecommendRowDataModel rowData, RecyclerView recyclerView, int pageIndex, String sectionKey, int rowIndex, int lastRowIndex) {
        super(context, rowData, recyclerView, pageIndex, sectionKey, rowIndex, lastRowIndex, 3, 4, R.dimen.d_373dp, R.dimen.d_209dp);
    }
}
