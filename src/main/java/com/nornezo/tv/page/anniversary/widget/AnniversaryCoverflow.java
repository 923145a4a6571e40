/*
 * A layout that inflates a RecyclerCoverFlow gallery. setDatas builds a CoverflowAdapter from the
 * data entries, id and title, and installs it with grey items turned on. Every constructor
 * inflates and binds first, so the gallery exists before any setDatas call.
 */
package com.nornezo.tv.page.anniversary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornezo.tv.R;
import com.nornezo.tv.page.anniversary.adapter.CoverflowAdapter;
import com.nornezo.tv.page.anniversary.coverflow.RecyclerCoverFlow;
import com.nornezo.tv.page.anniversary.model.AnniversaryModel;

import java.util.List;

public class AnniversaryCoverflow extends ConstraintLayout {
    @BindView(R.id.gallery)
    RecyclerCoverFlow mCoverFlow;
    private CoverflowAdapter mCoverflowAdapter;

    public AnniversaryCoverflow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnniversaryCoverflow(Context context) {
        super(context);
        init(context);
    }

    public AnniversaryCoverflow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.anniversary_coverflow, this, true);
        ButterKnife.bind(this);
    }

    public void setDatas(List<AnniversaryModel.BlockBean.DataBean> datas, int id, String title) {
        // A null or empty list leaves the adapter already installed unchanged.
        if (datas == null || datas.isEmpty()) return;

        mCoverFlow.setGreyItem(true);
        // Each call builds a new adapter instead of updating the old one, so the gallery gets a
        // fresh data set.
        mCoverflowAdapter = new CoverflowAdapter(getContext(), id, title, datas);

        mCoverFlow.setAdapter(mCoverflowAdapter);
    }
}
