/*
 * RecyclerView adapter for the related-stars row of the detail page. Each row is inflated with
 * data binding from the layout id given to the constructor, and its DetailAboutStarsBean is set on
 * the given binding variable id. A click first reports a statistics event using the section title
 * and the detail held in the activity's PlayInfoViewModel, then sets TVApp.baseUrl, then opens the
 * star's layout and JSON URL through IntentMap. setData does not notify the adapter, so callers
 * must do that.
 */
package com.nornezo.tv.page.detail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.w.router.compat.IntentMap;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.page.detail.dertailinterface.ItemClick;
import com.nornezo.tv.page.detail.model.DetailAboutStarsBean;
import com.nornezo.tv.page.detail.viewholder.DetailAboutStarViewHolder;
import com.nornezo.tv.page.player.PlayInfoViewModel;

import java.util.List;

/**
 * 详情页--相关明星 recyclerView adapter
 */

public class DetaiAboutStarAdapter extends RecyclerView.Adapter<DetailAboutStarViewHolder> {
    private final String TAG = "DetaiAboutStarAdapter";

    private Context context;
    private LayoutInflater inflater;
    private List<DetailAboutStarsBean> data;
    private
    @LayoutRes
    int layoutId;
    private int variableId;
    private int viewType;
    /**
     * Section title used in statistics. It starts empty, and setTitle ignores empty or null
     * titles, so an earlier title stays.
     */
    String mTitle = "";
    private ItemClick itemClick;
    /**
     * Fetched lazily on the first click from the activity that owns the clicked view.
     */
    PlayInfoViewModel playInfoViewModel;

    public DetaiAboutStarAdapter(Context context, @LayoutRes int layoutId, int variableId, int viewType, @Nullable ItemClick itemClick) {
        this.context = context;
        this.layoutId = layoutId;
        this.variableId = variableId;
        this.viewType = viewType;
        this.itemClick = itemClick;
        this.inflater = LayoutInflater.from(context);
    }

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTitle = title;
        }
    }

    public List<DetailAboutStarsBean> getData() {
        return data;
    }

    /**
     * Replaces the list reference only; the caller must notify the adapter afterwards.
     */
    public void setData(List<DetailAboutStarsBean> data) {
        this.data = data;
    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    public DetailAboutStarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets its own binding from layoutId, kept on the holder so onBindViewHolder
        // can set the bean on it.
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, layoutId, parent, false);
        DetailAboutStarViewHolder holder = new DetailAboutStarViewHolder(binding.getRoot(), itemClick);
        holder.setBinding(binding);
        return holder;
    }

    @Override
    public void onBindViewHolder(final DetailAboutStarViewHolder holder, final int position) {
        holder.binding.setVariable(variableId, data.get(position));
        // Applies the new values now rather than on the next frame, so a recycled row does not
        // briefly show its old bean.
        holder.binding.executePendingBindings();
        // A new listener is set on each bind; when clicked, it reads the bean at the position from
        // that bind.
        holder.focusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DetailAboutStarsBean bean = data.get(position);
                if (bean == null) return;

                if (playInfoViewModel == null) {
                    // The view's context is cast to FragmentActivity to reach the activity-scoped
                    // PlayInfoViewModel.
                    playInfoViewModel = ViewModelProviders.of((FragmentActivity) v.getContext()).get(PlayInfoViewModel.class);
                }

                if (playInfoViewModel != null && playInfoViewModel.getDetailInfo() != null) {
                    if (playInfoViewModel.getDetailInfo().getValue() != null) {
                        // Positions are reported 1-based. With the title "Cast" and position 2,
                        // baseUrl becomes "详情_Cast#1-3" and the click label "Cast_1-3".
                        TVApp.baseUrl = "详情_" + mTitle + "#1-" + (position + 1);
                        WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_DETAIL,
                                playInfoViewModel.getDetailInfo().getValue().getTitle(),
                                mTitle + "_1-" + (position + 1),
                                bean.getName(),
                                playInfoViewModel.getDetailInfo().getValue().getPpv());
                    }
                }
                // Navigation happens whether or not the statistics event was sent.
                IntentMap.startIntent(v.getContext(), null, bean.getLayout(), bean.getJsonUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return data == null ? 0 : data.size();
    }
}
