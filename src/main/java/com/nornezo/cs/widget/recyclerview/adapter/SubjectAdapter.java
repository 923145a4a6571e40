/*
 * Three columns with no cap and d_373dp by d_209dp posters. The count is trimmed to whole rows of
 * three, so 7 programs show 6.
 */
package com.nornezo.cs.widget.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import cn.com.nornezo.main.R;

import com.nornezo.cs.model.RecommendRowDataModel;

/**
 * 首页栏目的Horizontal_Three行（专题）：每行3个横版海报，按键与点击同BaseVerticalItemAdapter
 */
public class SubjectAdapter extends BaseVerticalItemAdapter {

    public SubjectAdapter(Context context, RecommendRowDataModel rowData, RecyclerView recyclerView, int pageIndex, String sectionKey, int rowIndex) {
        // 没有末行序号：下键不在本行拦截
        super(context, rowData, recyclerView, pageIndex, sectionKey, rowIndex, -1, 3, 0, R.dimen.d_373dp, R.dimen.d_209dp);
    }
}
