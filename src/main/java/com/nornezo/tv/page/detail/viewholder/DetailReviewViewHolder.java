/*
 * Shows the "往期回顾" row on the detail page: a fixed title, an update note and a horizontal list of
 * review cards. The constructor binds the views and attaches a DetailReviewAdapter with a
 * horizontal layout manager. setData writes both titles first, then diffs the adapter's current
 * items against the new assets and hands over the new list. If the data is missing, only the
 * titles change.
 */
package com.nornezo.tv.page.detail.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornezo.module.log.LogManager;
import com.nornezo.tv.R;
import com.nornezo.tv.page.detail.adapter.DetailReviewAdapter;
import com.nornezo.tv.page.detail.dertailinterface.ItemClick;
import com.nornezo.tv.page.detail.diffutils.DiffSpecialBean;
import com.nornezo.tv.page.detail.model.DetailSpecialModel;
import com.nornezo.tv.page.detail.widget.DeatilFocusRecycler;
import com.nornezo.tv.page.widget.CardViewLinerLayoutManage;

public class DetailReviewViewHolder extends DetailViewHolder<DetailSpecialModel> {

    private final String  TAG="DetailReviewViewHolder";
    
    @BindView(R.id.recyclerView)
    DeatilFocusRecycler recyclerView;
    @BindView(R.id.titleText)
    TextView title;
    @BindView(R.id.titleText_update)
    TextView titleUpdate;

    DetailReviewAdapter adapter;

    CardViewLinerLayoutManage layoutManage;

    public DetailReviewViewHolder(View view, ItemClick onItemClick) {
        super(view, onItemClick);
        ButterKnife.bind(this, view);

        // 16: data binding variable id of the item layout
        adapter = new DetailReviewAdapter(
                view.getContext(),
                R.layout.item_detail_review_single,
                16,
                null
        );
        // The RecyclerView's own bounds are independent of its content, so the item changes
        // dispatched in setData do not relayout the list view itself.
        recyclerView.setHasFixedSize(true);
        if (layoutManage == null) {
            layoutManage = new CardViewLinerLayoutManage(view.getContext(), RecyclerView.HORIZONTAL, false);
        }
        recyclerView.setLayoutManager(layoutManage);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setData(DetailSpecialModel detailSpecialModel) {
        // The title is the same fixed text on every call and does not come from the model.
        title.setText("往期回顾");
        // This runs before the null checks, so the update line is refreshed even when there is no
        // data. A null model sets it to null, which leaves the text empty.
        titleUpdate.setText(detailSpecialModel != null ? detailSpecialModel.getTitleUpdate() : null);

        // Missing data returns after the titles are set but before the list changes, so the old
        // cards stay visible.
        if (detailSpecialModel == null || detailSpecialModel.getData() == null || detailSpecialModel.getData().getAssets() == null) {
            LogManager.error(TAG, "往期回顾 数据为空");
            return;
        } 
        
        //使用 DiffUtil 做优化
        DiffSpecialBean diffSpecialBean = new DiffSpecialBean(adapter.getData(), detailSpecialModel.getData().getAssets());
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffSpecialBean, true);
        diffResult.dispatchUpdatesTo(adapter);
        
        adapter.setTitle("往期回顾");
        adapter.setDataList(detailSpecialModel.getData().getAssets());
    }
}
