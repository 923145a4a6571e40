/*
 * Shows a titled horizontal row of recommended items on the detail page. The constructor binds the
 * title and the list, builds an adapter for a single-card item layout, and attaches it with a
 * horizontal layout manager. setData diffs the adapter's current items against the new assets,
 * dispatches the changes, then stores the new list and title in the adapter. Missing data is
 * logged, and the row keeps its previous content.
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
import com.nornezo.tv.page.detail.DetailConstant;
import com.nornezo.tv.page.detail.adapter.DetailCardViewItemAdapterNoDB;
import com.nornezo.tv.page.detail.dertailinterface.ItemClick;
import com.nornezo.tv.page.detail.diffutils.DiffSpecialBean;
import com.nornezo.tv.page.detail.model.DetailSpecialModel;
import com.nornezo.tv.page.detail.widget.DeatilFocusRecycler;
import com.nornezo.tv.page.widget.CardViewLinerLayoutManage;

public class DetailRecommendViewHolder extends DetailViewHolder<DetailSpecialModel> {
    private final String TAG = "DetailRecommendVH";
    private final int MAX_COUNT = 12;
    @BindView(R.id.recyclerView)
    DeatilFocusRecycler recyclerView;
    @BindView(R.id.titleText)
    TextView title;

    DetailCardViewItemAdapterNoDB adapter;

    CardViewLinerLayoutManage linerLayoutManage;

    public DetailRecommendViewHolder(View view, ItemClick onItemClick) {
        super(view, onItemClick);
        ButterKnife.bind(this, view);
        adapter = new DetailCardViewItemAdapterNoDB(
                view.getContext(),
                R.layout.item_detail_about_serise_single_unb,
                DetailConstant.DETAIL_LAYOUT_RECOMMEND_INT,
                null
        );
        
        // The list's own size does not depend on its items, so item updates from the diff do not
        // force a relayout of the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        if (linerLayoutManage == null) {
            linerLayoutManage = new CardViewLinerLayoutManage(view.getContext(), RecyclerView.HORIZONTAL, false);
        }
        recyclerView.setLayoutManager(linerLayoutManage);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setData(DetailSpecialModel detailSpecialModel) {
        super.setData(detailSpecialModel);
        
        // Any missing level (model, data or assets) returns before the title is set. The row then
        // keeps whatever title and cards it showed before.
        if (detailSpecialModel == null || detailSpecialModel.getData() == null || detailSpecialModel.getData().getAssets() == null) {
            LogManager.error(TAG, "相关推荐 数据为空");
            return;
        }

        title.setText(detailSpecialModel.getTitle());
        //使用 DiffUtil 做优化
        DiffSpecialBean diffSpecialBean = new DiffSpecialBean(adapter.getData(), detailSpecialModel.getData().getAssets());
        // true asks DiffUtil to also detect moved items. This costs more on long lists but reports
        // reordering as moves rather than as removals plus inserts.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffSpecialBean, true);
        diffResult.dispatchUpdatesTo(adapter);
        
        adapter.setTitle(detailSpecialModel.getTitle());
        adapter.setDataList(detailSpecialModel.getData().getAssets());
    }
}
