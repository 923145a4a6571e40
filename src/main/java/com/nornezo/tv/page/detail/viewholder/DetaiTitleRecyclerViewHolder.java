/*
 * Row holder that shows a title over a horizontal list built from a DetaiCommonRecyclverModel. The
 * constructor binds the views and sets up an adapter whose layout values come from viewType.
 * setData diffs the old items against the new ones, dispatches the changes, then passes the title
 * and then the list to the adapter.
 */
package com.nornezo.tv.page.detail.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornezo.tv.R;
import com.nornezo.tv.page.detail.DetailConstant;
import com.nornezo.tv.page.detail.adapter.DetaiAboutStarAdapter;
import com.nornezo.tv.page.detail.dertailinterface.ItemClick;
import com.nornezo.tv.page.detail.diffutils.DiffAboutStarsBean;
import com.nornezo.tv.page.detail.model.DetaiCommonRecyclverModel;
import com.nornezo.tv.page.detail.widget.DeatilFocusRecycler;
import com.nornezo.tv.page.widget.CardViewLinerLayoutManage;

public class DetaiTitleRecyclerViewHolder extends DetailViewHolder {

    private final String TAG = "DetaiTitleRecyclerVH";

    CardViewLinerLayoutManage linerLayoutManage;
    DetaiAboutStarAdapter adapter;

    @BindView(R.id.titleText)
    TextView title;

    @BindView(R.id.recyclerView)
    DeatilFocusRecycler recyclerView;


    public DetaiTitleRecyclerViewHolder(View itemView, int viewType, ItemClick itemClick) {
        super(itemView, itemClick);
        ButterKnife.bind(this, itemView);

        // The last argument is null, so this adapter gets no click handler from this holder.
        adapter = new DetaiAboutStarAdapter(itemView.getContext(),
                DetailConstant.getCommonSingleRESbyViewType(viewType),
                DetailConstant.getCommonSingleBRbyViewType(viewType), viewType, null);
        recyclerView.setHasFixedSize(true);
        if(linerLayoutManage == null) {
            linerLayoutManage = new CardViewLinerLayoutManage(itemView.getContext(),
                    LinearLayoutManager.HORIZONTAL, false);
        }
        recyclerView.setLayoutManager(linerLayoutManage);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setData(Object o) {
        // A non-null value that is not a DetaiCommonRecyclverModel fails the cast; a null or empty
        // list leaves the row unchanged.
        if (o == null)
            return;
        DetaiCommonRecyclverModel model = (DetaiCommonRecyclverModel)o;
        if (model == null || model.getData() == null ||
                model.getData().size() == 0 ) {
            return;
        }
        title.setText(model.getTitle());

        // Built from the adapter's current list before setData swaps in the new one, with move
        // detection on.
        DiffAboutStarsBean diffRecords = new DiffAboutStarsBean(adapter.getData(), model.getData());
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffRecords, true);
        diffResult.dispatchUpdatesTo(adapter);
        adapter.setTitle(model.getTitle());
        adapter.setData(model.getData());
    }

}
