/*
 * Row holder that shows a title over a horizontal list of assets from a DetailSpecialModel. The
 * constructor binds the views, builds a layout manager and an adapter set up by viewType, and gets
 * the activity-scoped PlayInfoViewModel. 300 ms later it marks the current play index in the
 * adapter. setData diffs the new assets against the adapter's list, dispatches the changes and
 * then stores the new list.
 */
package com.nornezo.tv.page.detail.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornezo.tv.R;
import com.nornezo.tv.page.detail.DetailConstant;
import com.nornezo.tv.page.detail.adapter.DetailSpecialAdapter;
import com.nornezo.tv.page.detail.dertailinterface.ItemClick;
import com.nornezo.tv.page.detail.diffutils.DiffSpecialBean;
import com.nornezo.tv.page.detail.model.DetailSpecialModel;
import com.nornezo.tv.page.detail.widget.DeatilFocusRecycler;
import com.nornezo.tv.page.player.PlayInfoViewModel;
import com.nornezo.tv.page.widget.CardViewLinerLayoutManage;

public class DetaiSpecialViewHolder extends DetailViewHolder {

    private final String TAG = "DetaiTitleRecyclerVH";

    CardViewLinerLayoutManage linerLayoutManage;
    DetailSpecialAdapter adapter;

    @BindView(R.id.titleText)
    TextView title;

    @BindView(R.id.recyclerView)
    DeatilFocusRecycler recyclerView;

    PlayInfoViewModel playInfoViewModel;

    int mViewType;

    /**
     * viewType picks, through DetailConstant, the two values the adapter is built with, and is
     * also passed to the adapter.
     */
    public DetaiSpecialViewHolder(View itemView, int viewType, ItemClick itemClick) {
        super(itemView, itemClick);
        ButterKnife.bind(this, itemView);

        mViewType = viewType;
        if(linerLayoutManage == null) {
            linerLayoutManage = new CardViewLinerLayoutManage(itemView.getContext(),
                    LinearLayoutManager.HORIZONTAL, false);
        }

        adapter = new DetailSpecialAdapter(itemView.getContext(),
                DetailConstant.getCommonSingleRESbyViewType(viewType),
                DetailConstant.getCommonSingleBRbyViewType(viewType), viewType, linerLayoutManage,itemClick);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linerLayoutManage);
        recyclerView.setAdapter(adapter);

        if (playInfoViewModel == null){
            // The cast requires the view's context to be a FragmentActivity; the model instance is
            // shared across that activity.
            playInfoViewModel = ViewModelProviders.of((FragmentActivity)title.getContext()).get(PlayInfoViewModel.class);
        }

        // Marks only if a play index has been posted within the 300 ms delay; otherwise nothing is
        // selected.
        itemView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 进入详情页后，相关系列重新设置成选中的样式
                if (playInfoViewModel.getPlayIndex().getValue() != null){
                    adapter.setPlayingTag(0,playInfoViewModel.getPlayIndex().getValue());
                }
            }
        },300);
    }

    @Override
    public void setData(Object o) {
        // The parameter is Object, so a non-null value of another type fails the cast with
        // ClassCastException.
        if (o == null)
            return;
        DetailSpecialModel model = (DetailSpecialModel)o;
        // Absent or empty assets leave the current list and title as they were.
        if (model == null || model.getData() == null ||
                model.getData().getAssets() == null || model.getData().getAssets().size() == 0 ) {
            return;
        }
        title.setText(model.getTitle());

        // The diff must read the adapter's old list before setData replaces it; move detection is
        // on.
        DiffSpecialBean diffAssets =
                new DiffSpecialBean(adapter.getData(), model.getData().getAssets());
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffAssets, true);
        diffResult.dispatchUpdatesTo(adapter);
        adapter.setData(model.getData().getAssets());
    }
}
