/*
 * Binds category assets for the filter body grid. One of two item layouts, with or without a
 * summary, is picked from the body's needSummery flag. Binding fills the score, a remote-config
 * corner mark, the title, a summary or repeated title, an update label for column and series
 * assets, and the poster. A null item clears the text and sets needRefresh on the body. Clicks are
 * routed by layout and JSON URL, and focus changes go back to the body.
 */
package com.nornezo.tv.page.channel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.router.compat.IntentMap;
import com.nornezo.tv.R;
import com.nornezo.tv.manage.RemoteConfigManager;
import com.nornezo.tv.model.CornerMarks;
import com.nornezo.tv.page.channel.holder.ChannelAssetViewHold;
import com.nornezo.tv.page.channel.holder.MainRecyclerViewHolder;
import com.nornezo.tv.page.channel.model.CatAsset;
import com.nornezo.tv.page.channel.widget.ChannelAssetFilterBody;
import com.nornezo.tv.page.channel.widget.MainRecyclerView;

public class ChannelAssetFilterBodyAdapter extends MainRecyclerViewAdapter<CatAsset> {

    protected Context mContext;
    MainRecyclerView mRecycle;
    ChannelAssetFilterBody channelAssetFilterBody;

    public ChannelAssetFilterBodyAdapter(MainRecyclerView recyclerView, Context context, ChannelAssetFilterBody channelAssetFilterBody) {
        super(recyclerView);
        this.mContext = context;
        this.mRecycle = recyclerView;
        this.channelAssetFilterBody = channelAssetFilterBody;
        initListon();
    }

    /**
     * Every position gets the same type, 100 with summary or 200 without, read from needSummery
     * when the type is asked for.
     */
    @Override
    public int getItemViewType(int position) {
        if (channelAssetFilterBody.needSummery) {
            return 100;
        }
        return 200;

    }

    @Override
    protected MainRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
        if (viewType == 100) {
            // Inflated with no parent, so the root's own layout params are not applied.
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.channel_right_content_tv, null);
            return new ChannelAssetViewHold(itemView, mRecycle, getItemListener());
        } else {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.channel_right_content_no_summary, null);
            return new ChannelAssetViewHold(itemView, mRecycle, getItemListener());
        }
    }

    @Override
    protected void bindData(MainRecyclerViewHolder holder, int position) {
        CatAsset catAsset = getItemData(position);
        // Tags the item view with its holder.
        holder.itemView.setTag(holder);
        // A missing item leaves a blank placeholder and sets needRefresh on the body; score,
        // corner and poster are not touched in this branch.
        if (catAsset == null) {
            ChannelAssetViewHold holder1 = (ChannelAssetViewHold) holder;
            holder1.tvName.setText("");
            holder1.desc.setText("");
            holder1.tvUpdateInfo.setVisibility(View.GONE);
            channelAssetFilterBody.needRefresh = true;
        } else {
            // The score is hidden when empty or exactly "0.0" or "0"; a value such as "8.5" is
            // shown as given.
            if (!TextUtils.isEmpty(catAsset.getPoints()) && !catAsset.getPoints().equals("0.0") && !catAsset.getPoints().equals("0")) {
                ((ChannelAssetViewHold) holder).tvScore.setVisibility(View.VISIBLE);
                ((ChannelAssetViewHold) holder).tvScore.setText(catAsset.getPoints());
            } else {
                ((ChannelAssetViewHold) holder).tvScore.setVisibility(View.GONE);
            }
            // When the lookup returns null, the corner view's visibility is left as it was.
            if (!TextUtils.isEmpty(catAsset.getCmark())) {
                CornerMarks marks = RemoteConfigManager.getInstance().getCornerMark(catAsset.getCmark());
                if (marks != null) {
                    // Each style part is applied only when present; Color.parseColor throws
                    // IllegalArgumentException on a string it cannot parse, and mutate keeps the
                    // color change off other views sharing the drawable state.
                    if (!TextUtils.isEmpty(marks.fontBgColor))
                        ((GradientDrawable) ((ChannelAssetViewHold) holder).tvCorner.getBackground().mutate()).setColor(Color.parseColor(marks.fontBgColor));
                    if (!TextUtils.isEmpty(marks.fontName))
                        ((ChannelAssetViewHold) holder).tvCorner.setText(marks.fontName);
                    if (!TextUtils.isEmpty(marks.fontColor))
                        ((ChannelAssetViewHold) holder).tvCorner.setTextColor(Color.parseColor(marks.fontColor));
                    ((ChannelAssetViewHold) holder).tvCorner.setVisibility(View.VISIBLE);
                }
            } else {
                ((ChannelAssetViewHold) holder).tvCorner.setVisibility(View.GONE);
            }
            ((ChannelAssetViewHold) holder).tvName.setText(catAsset.getTitle());


            // With the summary layout, an empty summary or the literal text "null" shows blank;
            // without it, the description repeats the title.
            if (channelAssetFilterBody.needSummery) {
                if (TextUtils.isEmpty(catAsset.getSummary()) || catAsset.getSummary().equalsIgnoreCase("null")) {
                    ((ChannelAssetViewHold) holder).desc.setText("");
                } else {
                    ((ChannelAssetViewHold) holder).desc.setText(catAsset.getSummary());
                }
            } else {
                ((ChannelAssetViewHold) holder).desc.setText(catAsset.getTitle());
            }
            // Column assets or Detail_Variety layouts show the period with a "期" suffix, for
            // example "12 期"; an empty period hides the label.
            if ("Column".equalsIgnoreCase(catAsset.getAssetType()) || "Detail_Variety".equalsIgnoreCase(catAsset.getLayout())) {
                if (!TextUtils.isEmpty(catAsset.getPeriod())) {
                    ((ChannelAssetViewHold) holder).tvUpdateInfo.setVisibility(View.VISIBLE);
                    ((ChannelAssetViewHold) holder).tvUpdateInfo.setText(catAsset.getPeriod() + " 期");
                } else {
                    ((ChannelAssetViewHold) holder).tvUpdateInfo.setVisibility(View.GONE);
                }
            } else if ("Series".equalsIgnoreCase(catAsset.getAssetType())
                    || "Detail_Series".equalsIgnoreCase(catAsset.getLayout())) {
                // For series, nowItem -1 or 0 hides the label; nowItem 40 with itemNum 40 shows
                // "40 集全", while nowItem 10 with itemNum 40 shows "更新至 10集".
                if (catAsset.getNowItem() != -1) {
                    if (catAsset.getNowItem() != 0) {
                        ((ChannelAssetViewHold) holder).tvUpdateInfo.setVisibility(View.VISIBLE);
                        if (catAsset.getNowItem() == catAsset.getItemNum()) {
                            ((ChannelAssetViewHold) holder).tvUpdateInfo.setText(catAsset.getItemNum() + " 集全");
                        } else {
                            ((ChannelAssetViewHold) holder).tvUpdateInfo.setText("更新至 " + catAsset.getNowItem() + "集");
                        }
                    } else {
                        ((ChannelAssetViewHold) holder).tvUpdateInfo.setVisibility(View.GONE);
                    }
                } else {
                    ((ChannelAssetViewHold) holder).tvUpdateInfo.setVisibility(View.GONE);
                }
            } else {
                ((ChannelAssetViewHold) holder).tvUpdateInfo.setVisibility(View.GONE);
            }
            ((ChannelAssetViewHold) holder).vImage.setPosterUrl(catAsset.getPicUrl());
        }

    }

    /**
     * A click on a null item does nothing; other items open by layout and JSON URL, and focus
     * changes are passed to the body.
     */
    protected void initListon() {

        setOnItemListener(new MainRecyclerViewAdapter.OnItemListener() {
            @Override
            public void onItemClick(int position) {
                CatAsset model = getItemData(position);
                if (model == null) return;

                IntentMap.startIntent(mContext, null, model.getLayout(), model.getJsonUrl());
            }

            @Override
            public void onItemLongClick(int position) {

            }

            @Override
            public void onItemFocusChange(View itemView, int position, boolean hasFocus) {
                channelAssetFilterBody.dealViewFocusUnFocus(itemView, position, hasFocus);
            }
        });
    }


}
