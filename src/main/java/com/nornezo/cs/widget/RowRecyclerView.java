package com.nornezo.cs.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 首页栏目中的一行节目列表
 */
public class RowRecyclerView extends RecyclerView {

    public RowRecyclerView(Context context) {
        super(context);
    }

    public RowRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RowRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
