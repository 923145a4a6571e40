/*
 * Six columns, capped at 8, with d_175dp by d_100dp posters. On the last row, the down check 8 -
 * position <= 6 shakes at positions 2 to 7, not just 6 and 7.
 */
package com.nornezo.cs.widget.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import cn.com.nornezo.main.R;

import com.nornezo.cs.model.RecommendRowDataModel;

/**
 * 推荐模板Rec_Mould_Eight：调用方的6列网格中的前8个节目（横版海报）
 */
public class SpecialEightAdapter extends BaseVerticalItemAdapter {

    public SpecialEightAdapter(Context context, RecommendRowDataModel rowData, RecyclerView recyclerView, int pageIndex, String sectionKey, int rowIndex, int lastRowIndex) {
        super(context, rowData, recyclerView, pageIndex, sectionKey, rowIndex, lastRowIndex, 6, 8, R.dimen.d_175dp, R.dimen.d_100dp);
    }
}
