/*
 * Two columns, capped at 5, with d_270dp by d_152dp posters. Left edge keys act at even positions
 * and right edge keys at odd ones, and on the last row down shakes at positions 3 and 4.
 */
package com.nornezo.cs.widget.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import cn.com.nornezo.main.R;

import com.nornezo.cs.model.RecommendRowDataModel;

/**
 * 购物模板Horizontal_Mould_Five：调用方横向2行网格中的5个横版海报（channel：购物页的频道，同其头部）
 */
public class SpecialHorizontalFiveAdapter extends BaseVerticalItemAdapter {

    public SpecialHorizontalFiveAdapter(Context context, RecommendRowDataModel rowData, RecyclerView recyclerView, int pageIndex, String sectionKey, int rowIndex, int lastRowIndex, String channel) {
        super(context, rowData, recyclerView, pageIndex, sectionKey, rowIndex, lastRowIndex, 2, 5, R.dimen.d_270dp, R.dimen.d_152dp);
    }
}
