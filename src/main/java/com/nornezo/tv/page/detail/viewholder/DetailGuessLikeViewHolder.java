/*
 * Shows a horizontal row of recommended cards under a fixed heading. The constructor builds the
 * card adapter and a horizontal layout manager, and fetches the activity-scoped PlayInfoViewModel
 * once. setData removes from the model's assets any entry whose title equals the title of the head
 * model held in that ViewModel. It then applies the change to the adapter through a DiffUtil
 * result rather than a full refresh.
 */
package com.nornezo.tv.page.detail.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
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
import com.nornezo.tv.page.detail.model.DetaiHeadModel;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;
import com.nornezo.tv.page.detail.model.DetailSpecialModel;
import com.nornezo.tv.page.detail.widget.DeatilFocusRecycler;
import com.nornezo.tv.page.player.PlayInfoViewModel;
import com.nornezo.tv.page.widget.CardViewLinerLayoutManage;

import java.util.ArrayList;
import java.util.List;

public class DetailGuessLikeViewHolder extends DetailViewHolder<DetailSpecialModel> {
    private final String TAG = "DetailGuessLikeVH";

    private final int MAX_COUNT = 6;

    DetailCardViewItemAdapterNoDB adapter;

    CardViewLinerLayoutManage linerLayoutManage;

    public DetailGuessLikeViewHolder(View itemView, ItemClick mOnItemClick) {
        super(itemView, mOnItemClick);
        ButterKnife.bind(this, itemView);

        // The adapter uses the single-card item layout and the recommend layout type from
        // DetailConstant.
        adapter = new DetailCardViewItemAdapterNoDB(itemView.getContext(), R.layout.item_detail_about_serise_single_unb,
                DetailConstant.DETAIL_LAYOUT_RECOMMEND_INT, null);

        // Declares that adapter changes do not change the RecyclerView's own size, so item updates
        // need no relayout of the list itself.
        recyclerView.setHasFixedSize(true);
        if (null == linerLayoutManage) {
            linerLayoutManage = new CardViewLinerLayoutManage(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        }
        recyclerView.setLayoutManager(linerLayoutManage);
        recyclerView.setAdapter(adapter);

        // Fetched here with the item view's context, which must be a FragmentActivity, so setData
        // can read the current head model.
        if (null == playInfoViewModel) {
            playInfoViewModel = ViewModelProviders.of((FragmentActivity) itemView.getContext()).get(PlayInfoViewModel.class);
        }
    }

    PlayInfoViewModel playInfoViewModel;
    @Override
    public void setData(DetailSpecialModel data) {

        // The heading is set before the null check, so it shows even when there is no data to
        // list.
        title.setText("猜你喜欢");

        // On null data, data holder or asset list, the adapter keeps its current cards.
        if (null == data || null == data.getData() || null == data.getData().getAssets()) {
            LogManager.error(TAG, "猜你喜欢 数据为空");
            return;
        }
        adapter.setTitle("猜你喜欢");
        List<DetailSpecialBean> list = new ArrayList<>();
        // The list is filled only when a head model with a non-empty title exists; otherwise it
        // stays empty and the diff removes every current card. Example: assets A, B, C with head
        // title B give A, C.
        if (null != playInfoViewModel) {
            DetaiHeadModel headModel = playInfoViewModel.getUnEHeadModel();
            if (null != headModel && !TextUtils.isEmpty(headModel.getTitle())) {
                for (DetailSpecialBean temp : data.getData().getAssets()) {
                    if (null != temp && !temp.getTitle().equals(headModel.getTitle())) {
                        list.add(temp);
                    }
                }
            }
        }
        // The diff runs against the adapter's current data and the filtered list with move
        // detection on. It is dispatched only after the filtered list is handed over.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffSpecialBean(adapter.getData(), list), true);
        adapter.setDataList(list);
        diffResult.dispatchUpdatesTo(adapter);
    }

    @BindView(R.id.recyclerView)
    DeatilFocusRecycler recyclerView;

    @BindView(R.id.titleText)
    TextView title;
}
