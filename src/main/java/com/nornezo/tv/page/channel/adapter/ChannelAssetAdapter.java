/*
 * Binds category assets in a grid, passing view creation, binding and focus handling to the owning
 * FragmentPageBase. A click branches three ways: short-video items open a player with a window of
 * up to 30 neighbouring items, live items open Detail_TVLive with the fragment's channel URL, and
 * others are routed by their layout and JSON URL. Every click on a non-null item is then logged
 * with a 1-based row-column computed from span_num.
 */
package com.nornezo.tv.page.channel.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.w.router.compat.IntentMap;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.page.channel.fragment.FragmentPageBase;
import com.nornezo.tv.page.channel.holder.MainRecyclerViewHolder;
import com.nornezo.tv.page.channel.model.CatAsset;
import com.nornezo.tv.page.channel.widget.MainRecyclerView;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChannelAssetAdapter extends MainRecyclerViewAdapter<CatAsset> {
    private static final String TAG = "ChannelAssetAdapter";
    protected Context mContext;
    FragmentPageBase fragmentPageBase;

    public ChannelAssetAdapter(Context context, MainRecyclerView recyclerView, FragmentPageBase fragmentPageRecommend) {
        super(recyclerView);
        this.mContext = context;
        this.fragmentPageBase = fragmentPageRecommend;
        initListon();
    }

    @Override
    protected MainRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
        return fragmentPageBase.createAssetItem(parent, viewType);
    }

    @Override
    protected void bindData(MainRecyclerViewHolder holder, int position) {
        fragmentPageBase.bindAssetData(holder, position);
    }

    protected void initListon() {
        setOnItemListener(new MainRecyclerViewAdapter.OnItemListener() {
            @Override
            public void onItemClick(int position) {
                CatAsset model = getItemData(position);
                if (model == null) return;
                // 1-based grid coordinates: with span_num 4, position 9 gives column 9 % 4 + 1 = 2
                // and row 9 / 4 + 1 = 3, logged as "3-2".
                int column = position % fragmentPageBase.span_num + 1;
                int row = position / fragmentPageBase.span_num + 1;
                if (fragmentPageBase.isShortVideo) {
                    dealWithShortVideo(position, model);
                } else if (fragmentPageBase.isLive) {
                    Intent intent = new Intent();
                    intent.putExtra("channelDataUrl", fragmentPageBase.getLivePlayChannelUrl());
                    intent.putExtra("channelId", model.getId());
                    IntentMap.startIntent(mContext, intent, "Detail_TVLive", "");
                } else
                    IntentMap.startIntent(mContext, null, model.getLayout(), model.getJsonUrl());
                // Runs after any of the three launches; an empty title falls back to the content
                // name.
                WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_COLUMN, fragmentPageBase.catName, row + "-" + column, TextUtils.isEmpty(model.getTitle()) ? model.getContentName() : model.getTitle(), "");
            }

            @Override
            public void onItemLongClick(int position) {

            }

            @Override
            public void onItemFocusChange(View itemView, int position, boolean hasFocus) {
                fragmentPageBase.dealViewWithFocusUnFocus(itemView, position, hasFocus);
            }
        });
    }

    /**
     * Builds a play list of at most 30 items around the clicked one, using the fragment's len as
     * the item count.
     */
    private void dealWithShortVideo(int position, CatAsset model) {
        List<DetailSpecialBean> playList = new ArrayList<>();
        int playIndex = 0;
        int start;
        // Above 50 items the window starts 15 before the click; a start at or below 0 becomes 0,
        // and near the end it shifts to len - 30. For len 60 and position 50, start is 35, but 65
        // >= 60 so start becomes 30, covering 30 to 59.
        if (fragmentPageBase.len > 50) {
            //这里，需要从position前后各15
            start = position - 15;
            if (start > 0) {
                if (position + 15 >= fragmentPageBase.len) {
                    start = fragmentPageBase.len - 30;
                }
            } else {
                start = 0;
            }
        } else if (fragmentPageBase.len <= 30) {
            start = 0;
        } else {
            //中间同样需要处理
            //这里需要小于等于50
            if (position + 15 < fragmentPageBase.len) {
                if (position < 15) {
                    start = 0;
                } else {
                    start = position - 15;
                }
            } else {
                start = fragmentPageBase.len - 30;
            }
        }
        if (start < 0) {
            start = 0;
        }
        int acpontPos = 0;

        // Stops at len even when fewer than 30 remain; a null item still adds an empty bean so
        // indexes stay aligned with the window.
        for (int i = start; i < (start + 30) && i < fragmentPageBase.len; i++) {
            DetailSpecialBean detailSpecialBean = new DetailSpecialBean();
            CatAsset model1 = getItemData(i);
            if (model1 != null) {
                detailSpecialBean.cmark = model1.getCmark();
                detailSpecialBean.jsonUrl = model1.getJsonUrl();
                detailSpecialBean.picUrl = model1.getPicUrl();
                detailSpecialBean.layout = model1.getLayout();
                detailSpecialBean.points = model1.getPoints();
                detailSpecialBean.summary = model1.getSummary();
                detailSpecialBean.title = model1.getTitle();
                // The play index is the window slot whose title matches the clicked title
                // case-insensitively; with duplicate titles the last match wins, and with no match
                // it stays 0.
                if (model.getTitle() != null && model.getTitle().equalsIgnoreCase(detailSpecialBean.title)) {
                    playIndex = acpontPos;
                }
            }
            acpontPos++;
            playList.add(detailSpecialBean);
        }
        Intent intent = new Intent();
        // ArrayList is Serializable, so the list can travel in the intent together with playIndex.
        intent.putExtra("argument", (Serializable) playList);
        intent.putExtra("playIndex", playIndex);
        IntentMap.startIntent(mContext, intent, model.getLayout(), model.getJsonUrl());
    }
}
