/*
 * Holder that only binds its focus_view layout and exposes it as a public field, with no setData
 * of its own.
 */
package com.nornezo.tv.page.detail.viewholder;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornezo.tv.R;
import com.nornezo.tv.page.detail.dertailinterface.ItemClick;
import com.nornezo.tv.page.detail.model.DetailAboutStarsBean;

public class DetailAboutStarViewHolder extends DetailViewHolder<DetailAboutStarsBean> {

    @BindView(R.id.focus_view)
    public RelativeLayout focusView;

    public DetailAboutStarViewHolder(View itemView, ItemClick mItemClick) {
        super(itemView, mItemClick);
        ButterKnife.bind(this, itemView);
    }
}
