/*
 * Shows a list of DetailSpecialBean cards in CardView1 views for a RecyclerView, and marks the
 * card whose id matches the episode currently playing in the shared PlayInfoViewModel. A click
 * records a statistics event, then either shows a toast when the card is marked as playing or
 * opens the card's target page. Otherwise it ends by notifying the ItemClick listener. The view
 * model is taken from the context passed to the constructor, so that context must be a
 * FragmentActivity.
 */
package com.nornezo.tv.page.detail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.w.router.compat.IntentMap;
import com.nornezo.module.log.LogManager;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.page.detail.dertailinterface.ItemClick;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;
import com.nornezo.tv.page.player.PlayInfoViewModel;
import com.nornezo.tv.page.widget.CardView1;

import java.util.ArrayList;
import java.util.List;

public class DetailReviewAdapter extends RecyclerView.Adapter<DetailReviewAdapter.DetailReviewItemViewHolder> {
    List<DetailSpecialBean> dataList = new ArrayList<>();
    private final String TAG = "DetailCardViewItemAdapterNoDB";

    Context mContext;
    ItemClick itemClick;

    int layoutId;
    int viewType;

    String mTitle = "";

    PlayInfoViewModel playInfoViewModel;

    public DetailReviewAdapter(Context context, int layoutId, int viewType, ItemClick itemClick) {
        this.mContext = context;
        this.itemClick = itemClick;
        this.layoutId = layoutId;
        this.viewType = viewType;

        if(playInfoViewModel == null) {
            // The cast throws ClassCastException when the constructor's context is not a
            // FragmentActivity.
            playInfoViewModel = ViewModelProviders.of((FragmentActivity) mContext).get(PlayInfoViewModel.class);
        }
    }

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title))
            mTitle = title;
    }

    /**
     * A null list is logged and ignored, which keeps the previous list. No notify call is made, so
     * the caller must refresh the adapter.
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
    public DetailReviewItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewtype) {
        View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return new DetailReviewItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DetailReviewItemViewHolder holder, int position) {
        // icon 名称tips 场次
        if (dataList.size() > position && dataList.get(position) != null) {
            DetailSpecialBean cardItemBean = dataList.get(position);
            holder.cardView1.setPoster(cardItemBean.getPicUrl(), null);
            holder.cardView1.setScore(cardItemBean.getPoints());
            holder.cardView1.setTitle(cardItemBean.getTitle());
            holder.cardView1.setDesc(cardItemBean.getSummary());
            holder.cardView1.setUpdateInfo(cardItemBean.getPeriod());

            // To decide the playing mark, this bean's id is compared with the id of the entry at
            // the view model's current play index in its series list.
            DetailSpecialBean episodeItem = dataList.get(position);
            boolean isPlayTag = false;
            // Any exception, such as a null play index being unboxed or a null id on this bean, is
            // printed and leaves the card unmarked.
            try {
                int playIndex = playInfoViewModel.getPlayIndex().getValue();
                List<DetailSpecialBean> episodeList = playInfoViewModel.getSeriseList().getValue();
                if(episodeList != null && playIndex < episodeList.size() && episodeList.get(playIndex) != null)
                {
                    String vid = episodeList.get(playIndex).getId();
                    if(!TextUtils.isEmpty(vid) && episodeItem.getId().equals(vid)) isPlayTag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Set on every bind that has data, so a recycled card does not keep an old playing
            // mark.
            holder.cardView1.setIsPlaying(isPlayTag);
        }

        // The listener sits on the card view. The label is always row 1 with a 1-based index, so
        // position 3 gives "#1-4".
        holder.cardView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailSpecialBean cardItemBean = null;
                if (dataList.size() > position && dataList.get(position) != null) {
                    cardItemBean = dataList.get(position);
                    // The statistics event and base label need detail info in the view model; the
                    // toast and navigation below run either way.
                    if (playInfoViewModel.getDetailInfo() != null && playInfoViewModel.getDetailInfo().getValue() != null) {
                        String inPage = "";
                        TVApp.baseUrl= "详情_"+mTitle+"#1-"+(position+1);
                        inPage = mTitle+"_1-"+(position+1);
                        WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_DETAIL, playInfoViewModel.getDetailInfo().getValue().getTitle(), inPage, cardItemBean.getTitle(), playInfoViewModel.getDetailInfo().getValue().getPpv());
                    }
                    // A card marked as playing shows a toast and returns early, so itemClick is
                    // not called for it.
                    if(holder.cardView1.isPlaying){
                        Toast.makeText(view.getContext(), "正在播放该节目", Toast.LENGTH_SHORT).show();
                        return;
                    }else {
                        IntentMap.startIntent(mContext,null, cardItemBean.getLayout(), cardItemBean.getJsonUrl());
                    }
                } else {
                    LogManager.debug(TAG, "数据为空无法跳转，position = " + position + " , viewType = " + viewType);
                }
                // When the position had no data, the listener receives a null bean.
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

    class DetailReviewItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cardview_item)
        CardView1 cardView1;

        public DetailReviewItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
