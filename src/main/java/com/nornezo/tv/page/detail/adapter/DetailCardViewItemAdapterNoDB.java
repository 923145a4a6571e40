/*
 * Shows a list of DetailSpecialBean cards in CardView1 item views for a RecyclerView, and turns a
 * click on a card into three things: a statistics click event, navigation through IntentMap, and a
 * call to the ItemClick listener. The caller sets the title and the list before the list is shown,
 * and the title feeds the labels built on click. The PlayInfoViewModel is fetched from the hosting
 * activity on the first click with data and reused on later clicks.
 */
package com.nornezo.tv.page.detail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.w.router.compat.IntentMap;
import com.nornezo.module.log.LogManager;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.page.detail.DetailConstant;
import com.nornezo.tv.page.detail.dertailinterface.ItemClick;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;
import com.nornezo.tv.page.player.PlayInfoViewModel;
import com.nornezo.tv.page.widget.CardView1;

import java.util.ArrayList;
import java.util.List;

public class DetailCardViewItemAdapterNoDB extends RecyclerView.Adapter<DetailCardViewItemAdapterNoDB.DetailItemViewHolder> {
    /**
     * Starts empty so binding and counting work before setDataList is called. setDataList stores
     * the caller's list reference itself, so later changes to that list show up here.
     */
    List<DetailSpecialBean> dataList = new ArrayList<>();
    private final String TAG = "DetailCardViewItemAdapterNoDB";

    Context mContext;
    ItemClick itemClick;

    int layoutId;
    int viewType;

    /**
     * Stays empty unless setTitle gets a non-empty title, so the click labels then start straight
     * after the prefix.
     */
    String mTitle = "";
    /**
     * Filled on the first click that finds data, from the activity's ViewModel store, and kept for
     * later clicks.
     */
    PlayInfoViewModel playInfoViewModel;

    public DetailCardViewItemAdapterNoDB(Context context, int layoutId, int viewType, ItemClick itemClick) {
        this.mContext = context;
        this.itemClick = itemClick;
        this.layoutId = layoutId;
        this.viewType = viewType;
    }

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title))
            mTitle = title;
    }

    /**
     * A null list is logged and ignored, which keeps the previous list. No notify call is made
     * here, so the caller must refresh the adapter itself.
     */
    public void setDataList(List<DetailSpecialBean> dataList) {
        if (dataList == null) {
            LogManager.error(TAG, "传入数据为null");
            return;
        } else {
            this.dataList = dataList;
        }
    }

    public List<DetailSpecialBean> getData() {
        return dataList;
    }

    @NonNull
    @Override
    public DetailItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewtype) {
        DetailItemViewHolder ivh = null;

        // Every item inflates the same layoutId whatever the view type. The inflated root must be
        // a CardView1 because the holder casts it.
        View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        ivh = new DetailItemViewHolder(view);
        return ivh;
    }

    @Override
    public void onBindViewHolder(@NonNull DetailItemViewHolder holder, int position) {
        // icon 名称tips 场次
        if (dataList.size() > position && dataList.get(position) != null) {
            // Positions past the list end and null entries bind nothing, so a recycled view keeps
            // its old content in those cases.
            DetailSpecialBean cardItemBean = dataList.get(position);
            holder.cardView1.setPoster(cardItemBean.getPicUrl(), null);
            holder.cardView1.setScore(cardItemBean.getPoints());
            holder.cardView1.setTitle(cardItemBean.getTitle());
            holder.cardView1.setDesc(cardItemBean.getSummary());
            holder.cardView1.setUpdateInfo(cardItemBean.getPeriod());
        }

        // The listener captures this bind's position. The click checks the bounds again because
        // the list may have been replaced since binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailSpecialBean cardItemBean = null;
                if (dataList.size() > position && dataList.get(position) != null) {
                    if (playInfoViewModel == null) {
                        // The cast needs the clicked view's context to be a FragmentActivity; any
                        // other context throws ClassCastException.
                        playInfoViewModel = ViewModelProviders.of((FragmentActivity) view.getContext()).get(PlayInfoViewModel.class);
                    }
                    cardItemBean = dataList.get(position);
                    // The base label and the statistics event are only recorded when the view
                    // model already holds detail info. Navigation below happens either way.
                    if (playInfoViewModel.getDetailInfo() != null && playInfoViewModel.getDetailInfo().getValue() != null) {
                        String inPage = "";
                        // For the recommend view type, positions above 5 count as row 2: position 6
                        // gives "#2-1" and position 8 gives "#2-3". Everything else is row 1 with a
                        // 1-based index, so position 0 gives "#1-1".
                        if(viewType == DetailConstant.DETAIL_LAYOUT_RECOMMEND_INT && position > 5)
                        {
                            TVApp.baseUrl= "详情_"+mTitle+"#2-"+(position-5);
                            inPage = mTitle+"_2-"+(position-5);
                        }else
                        {
                            TVApp.baseUrl= "详情_"+mTitle+"#1-"+(position+1);
                            inPage = mTitle+"_1-"+(position+1);
                        }
                        WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_DETAIL, playInfoViewModel.getDetailInfo().getValue().getTitle(), inPage, cardItemBean.getTitle(), playInfoViewModel.getDetailInfo().getValue().getPpv());
                    }
                    // Opens the target page from the bean's layout and JSON URL, passing no extra
                    // data.
                    IntentMap.startIntent(mContext,null, cardItemBean.getLayout(), cardItemBean.getJsonUrl());
                } else {
                    LogManager.debug(TAG, "数据为空无法跳转，position = " + position + " , viewType = " + viewType);
                }
                // The listener is also called when the position had no data, and then receives a
                // null bean.
                if (itemClick != null) {
                    itemClick.onItemClick(viewType, view, position, cardItemBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    class DetailItemViewHolder extends RecyclerView.ViewHolder {
        CardView1 cardView1;

        public DetailItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // The item root is the card itself, which matches the cast in onCreateViewHolder.
            cardView1 = (CardView1) itemView;
        }

    }
}
