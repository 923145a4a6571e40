/*
 * Row holder typed to DetailSpecialModel that shows a title over a horizontal list of related
 * assets. The constructor binds the views and builds an adapter with a fixed item layout, plus a
 * horizontal layout manager. setData calls the base setData, diffs the adapter's list against the
 * new assets, dispatches the changes and then hands over the title and the list.
 */
package com.nornezo.tv.page.detail.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornezo.module.log.LogManager;
import com.nornezo.tv.R;
import com.nornezo.tv.page.detail.DetailConstant;
import com.nornezo.tv.page.detail.adapter.DetailCardViewItemAdapterNoDB;
import com.nornezo.tv.page.detail.dertailinterface.ItemClick;
import com.nornezo.tv.page.detail.diffutils.DiffSpecialBean;
import com.nornezo.tv.page.detail.model.DetailSpecialModel;
import com.nornezo.tv.page.detail.widget.DeatilFocusRecycler;
import com.nornezo.tv.page.widget.CardViewLinerLayoutManage;

public class DetailAboutSeriseViewHolder extends DetailViewHolder<DetailSpecialModel> {

    private final String TAG = "DetailAboutSeriseVH";

    CardViewLinerLayoutManage linerLayoutManage;
    DetailCardViewItemAdapterNoDB adapter;
    
    @BindView(R.id.titleText)
    TextView title;

    @BindView(R.id.recyclerView)
    DeatilFocusRecycler recyclerView;

    public DetailAboutSeriseViewHolder(View itemView, ItemClick itemClick) {
        super(itemView, itemClick);
        ButterKnife.bind(this, itemView);

        adapter = new DetailCardViewItemAdapterNoDB(itemView.getContext(), R.layout.item_detail_about_serise_single_unb, DetailConstant.DETAIL_LAYOUT_ABOUTSERISE_INT, null);
        recyclerView.setHasFixedSize(true);
        if (linerLayoutManage == null) {
            linerLayoutManage = new CardViewLinerLayoutManage(itemView.getContext(),
                    LinearLayoutManager.HORIZONTAL, false);
        }
        recyclerView.setLayoutManager(linerLayoutManage);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setData(DetailSpecialModel model) {
        // The base setData runs first, even for null or incomplete models.
        super.setData(model);
        // Missing assets are logged and the old list kept; an empty list is accepted, so the diff
        // removes every item.
        if (model == null || model.getData() == null ||
                model.getData().getAssets() == null) {
            LogManager.error(TAG, "系列 数据为空");
            return;
        }
        title.setText(model.getTitle());

        // The diff reads the adapter's current list, so it has to come before setDataList replaces
        // it.
        DiffSpecialBean diffAssets = new DiffSpecialBean(adapter.getData(), model.getData().getAssets());
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffAssets, true);
        diffResult.dispatchUpdatesTo(adapter);
        adapter.setTitle(model.getTitle());
        adapter.setDataList(model.getData().getAssets());
    }


}
