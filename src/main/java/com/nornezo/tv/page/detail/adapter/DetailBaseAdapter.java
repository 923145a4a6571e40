/*
 * RecyclerView adapter for the detail page: a vertical list of sections, each a
 * DetailBaseRecyclerBean with a layout type string. getItemViewType turns that string into an int
 * through DetailConstant.getLayoutInt. onCreateViewHolder maps the int to a layout resource
 * through DetailConstant.getLayoutRes and then to a holder class, using data binding for the head
 * and plain inflation for the other sections. onBindViewHolder passes each bean's data to the
 * holder's setData. The click handler must be set with setOnItemClick before holders are created,
 * because holders take it in their constructor.
 */
package com.nornezo.tv.page.detail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.R;
import com.nornezo.tv.page.detail.DetailConstant;
import com.nornezo.tv.page.detail.dertailinterface.ItemClick;
import com.nornezo.tv.page.detail.model.DetailBaseRecyclerBean;
import com.nornezo.tv.page.detail.viewholder.DetaiSpecialViewHolder;
import com.nornezo.tv.page.detail.viewholder.DetaiTitleRecyclerViewHolder;
import com.nornezo.tv.page.detail.viewholder.DetailADViewHolder;
import com.nornezo.tv.page.detail.viewholder.DetailAboutSeriseViewHolder;
import com.nornezo.tv.page.detail.viewholder.DetailFeatureViewHolder;
import com.nornezo.tv.page.detail.viewholder.DetailGuessLikeViewHolder;
import com.nornezo.tv.page.detail.viewholder.DetailHeadViewHolder;
import com.nornezo.tv.page.detail.viewholder.DetailRecommendViewHolder;
import com.nornezo.tv.page.detail.viewholder.DetailReviewViewHolder;
import com.nornezo.tv.page.detail.viewholder.DetailSeriseViewHolder;
import com.nornezo.tv.page.detail.viewholder.DetailViewHolder;
import com.nornezo.tv.page.detail.viewholder.DetailWaterFallViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DetailBaseAdapter extends RecyclerView.Adapter<DetailViewHolder> {
    private final String TAG = "DetailBaseAdapter";
    Context mContext;
    /**
     * Starts empty. setDataList swaps the reference without notifying the adapter.
     */
    List<DetailBaseRecyclerBean> dataList = new ArrayList<>();
    LinearLayoutManager mLinearLayout;
    LayoutInflater inflater;
    //用户点击
    ItemClick onItemClick;

    String mPlayingWidget = "";
    int mPlayingPosition = 0;


    public DetailBaseAdapter(Context context, LinearLayoutManager linearLayout) {
        mContext = context;
        mLinearLayout = linearLayout;

        this.inflater = LayoutInflater.from(context);
    }

    public void setDataList(List<DetailBaseRecyclerBean> l) {
        dataList = l;
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = DetailConstant.getLayoutRes(viewType);
        // The head is recognised by its layout resource rather than by its view type. It alone
        // gets a data-binding holder, which also receives the layout manager.
        if (layout == R.layout.item_detail_head) {
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, layout, parent, false);
            DetailHeadViewHolder holder = new DetailHeadViewHolder(mLinearLayout, binding.getRoot(), onItemClick);
            holder.setBinding(binding);
            return holder;
        }

        View itemView = LayoutInflater.from(mContext).inflate(layout, parent, false);

        // Holders receive onItemClick at creation. The two no-data types and the loading type get
        // a plain holder with no click handler.
        switch (viewType) {
            case DetailConstant.DETAIL_LAYOUT_SERIES_NODATA_INT:
            case DetailConstant.DETAIL_LAYOUT_SPECIAL_NODATA_INT:
            case DetailConstant.DETAIL_LAYOUT_LOADING_INT: {
                return new DetailViewHolder<>(itemView, null);
            }
            case DetailConstant.DETAIL_LAYOUT_ABOUT_INT: {
                // Gets the view type along with a null click handler.
                return new DetaiTitleRecyclerViewHolder(itemView, viewType, null);
            }
            // 剧集列表 选集布局
            case DetailConstant.DETAIL_LAYOUT_SERIES_INT: {
                return new DetailSeriseViewHolder(itemView, onItemClick);
            }
            // 相关剧集
            case DetailConstant.DETAIL_LAYOUT_ABOUTSERISE_INT: {
                return new DetailAboutSeriseViewHolder(itemView, null);
            }
            // 特色模块
            case DetailConstant.DETAIL_LAYOUT_FEATURE_INT: {
                return new DetailFeatureViewHolder(itemView, onItemClick);
            }
            // 短评模块
            case DetailConstant.DETAIL_LAYOUT_REVIEW_INT: {
                return new DetailReviewViewHolder(itemView, onItemClick);
            }
            //猜你喜欢
            case DetailConstant.DETAIL_LAYOUT_GUESSLIKE_INT: {
                return new DetailGuessLikeViewHolder(itemView, null);
            }
            //推荐
            case DetailConstant.DETAIL_LAYOUT_RECOMMEND_INT: {
                return new DetailRecommendViewHolder(itemView, null);
            }
            //精彩专题
            case DetailConstant.DETAIL_LAYOUT_SPECIAL_INT: {
                return new DetaiSpecialViewHolder(itemView, viewType, onItemClick);
            }
            // 广告模块
            case DetailConstant.DETAIL_LAYOUT_AD_INT: {
                return new DetailADViewHolder(itemView, null);
            }
            //瀑布流布局
            case DetailConstant.DETAIL_LAYOUT_WATERFALL_INT: {
                return new DetailWaterFallViewHolder(itemView, null);
            }

        }
        // Returned for any view type that is neither the head layout nor one of the cases above.
        return null;

    }

    @Override
    public void onBindViewHolder(@NonNull final DetailViewHolder holder, final int position) {

        // Position 0 is taken to be the head. Its data goes both to the binding variable and to
        // setData, so the head bean must come first in the list.
        if (position == 0) {
            holder.binding.setVariable(52, dataList.get(position).getData());
            holder.binding.executePendingBindings();
            holder.setData(dataList.get(position).getData());
        } else if (dataList.get(position) != null) {
            holder.setData(dataList.get(position).getData());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range or null entries fall back to RecyclerView's default type, 0.
        if (dataList.size() <= position || dataList.get(position) == null)
            return super.getItemViewType(position);
        return DetailConstant.getLayoutInt(dataList.get(position).getLayoutType());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Returns the index of the first section whose layout type equals the argument. With types A,
     * B, C, asking for C gives 2; an empty argument or no match gives -1.
     */
    public int getWidgetPosition(String layoutType) {
        if (TextUtils.isEmpty(layoutType)) {
            return -1;
        }

        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                DetailBaseRecyclerBean detailBaseRecyclerBean = dataList.get(i);
                if (detailBaseRecyclerBean != null) {
                    // Null beans are skipped, and when a type repeats the first match wins.
                    if (detailBaseRecyclerBean.getLayoutType().equals(layoutType)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Holders that already exist keep the handler they were created with.
     */
    public void setOnItemClick(ItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }
}
