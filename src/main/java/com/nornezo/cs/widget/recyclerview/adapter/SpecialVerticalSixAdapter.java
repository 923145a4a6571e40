/*
 * Six columns, capped at 6, with d_175dp by d_233dp posters. That is exactly one row, so on the
 * last row down shakes at every position.
 */
package com.nornezo.cs.widget.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import cn.com.nornezo.main.R;

import com.nornezo.cs.model.RecommendRowDataModel;

/**
 * 推荐模板Special_Vertical_Six：一行6个竖版海报
 */
public class SpecialVerticalSixAdapter extends BaseVerticalItemAdapter {

    public SpecialVerticalSixAdapter(Context context, RecommendRowDataModel rowData, RecyclerView recyclerView, int pageIndex, String sectionKey, int rowIndex, int lastRowIndex) {
        super(context, rowData, recyclerView, pageIndex, sectionKey, rowIndex, lastRowIndex, 6, 6, R.dimen.d_175dp, R.dimen.d_233dp);
    }
}
