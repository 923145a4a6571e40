/*
 * Fragment page that shows channel posters without a summary, adding an update badge for variety
 * and series items. createAssetItem inflates each item. bindAssetData fills the name, score,
 * corner mark and badge from the adapter's CatAsset and tags the root view with its holder.
 * dealViewWithFocusUnFocus reads that tag to hide the name and shift desc and the badge upward
 * while an item is focused. resetDataAfterScroll rebinds an asset with the badge hidden and starts
 * the poster load.
 */
package com.nornezo.tv.page.channel.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornezo.tv.R;
import com.nornezo.tv.manage.RemoteConfigManager;
import com.nornezo.tv.model.CornerMarks;
import com.nornezo.tv.page.channel.holder.ChannelAssetViewHold;
import com.nornezo.tv.page.channel.holder.MainRecyclerViewHolder;
import com.nornezo.tv.page.channel.model.CatAsset;
import com.nornezo.tv.util.AnimationUtils2;

/**
 * 钻取 频道下面，没有简介的 海报列表，适用布局 {@link com.nornezo.tv.R.layout#channel_right_content_no_summary}
 */
public class FragmentChannelNoSummaryRecycle extends FragmentPageBase {
    @Override
    public MainRecyclerViewHolder createAssetItem(ViewGroup parent, int viewType) {
        // A null root drops the root element's own layout size attributes, so the list assigns
        // default params.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.channel_right_content_no_summary, null);
        return new ChannelAssetViewHold(view, mRecycle, mAdapter.getItemListener());
    }

    @Override
    public void bindAssetData(MainRecyclerViewHolder holder, int position) {
        CatAsset catAsset = mAdapter.getItemData(position);
        ChannelAssetViewHold viewHolder = (ChannelAssetViewHold) holder;
        holder.itemView.setTag(holder);
        // For a null item the name, desc and badge are cleared, needRefresh is set, and nothing
        // else is bound.
        if (catAsset == null) {
            viewHolder.tvName.setText("");
            viewHolder.desc.setText("");
            viewHolder.tvUpdateInfo.setVisibility(View.GONE);
            needRefresh = true;
            return;
        }

        viewHolder.tvName.setText(catAsset.getTitle());
        viewHolder.desc.setText(catAsset.getTitle());
        // The score is hidden for empty, "0" and "0.0", and shown as the raw string otherwise.
        if (!TextUtils.isEmpty(catAsset.getPoints()) && !catAsset.getPoints().equals("0.0") && !catAsset
                .getPoints().equals("0")) {
            viewHolder.tvScore.setVisibility(View.VISIBLE);
            viewHolder.tvScore.setText(catAsset.getPoints());
        } else {
            viewHolder.tvScore.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(catAsset.getCmark())) {
            // Each corner style field is applied only when non-empty. A null lookup result skips
            // the whole block.
            CornerMarks m = RemoteConfigManager.getInstance().getCornerMark(catAsset.getCmark());
            if (m != null) {
                // The cast needs a GradientDrawable background. mutate() keeps the recolor local
                // to this view, and Color.parseColor throws IllegalArgumentException on an
                // unparseable color.
                if (!TextUtils.isEmpty(m.fontBgColor)) {
                    ((GradientDrawable) viewHolder.tvCorner.getBackground().mutate()).setColor(Color.parseColor
                            (m.fontBgColor));
                }
                if (!TextUtils.isEmpty(m.fontName)) {
                    viewHolder.tvCorner.setText(m.fontName);
                }
                if (!TextUtils.isEmpty(m.fontColor)) {
                    viewHolder.tvCorner.setTextColor(Color.parseColor(m.fontColor));
                }
                viewHolder.tvCorner.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.tvCorner.setVisibility(View.GONE);
        }
        // Variety items match asset type Column or layout Detail_Variety, ignoring case. A period
        // of "5" shows "5 期", and an empty period hides the badge.
        if ("Column".equalsIgnoreCase(catAsset.getAssetType()) || "Detail_Variety".equalsIgnoreCase(catAsset.getLayout
                ())) {// 综艺
            if (!TextUtils.isEmpty(catAsset.getPeriod())) {
                viewHolder.tvUpdateInfo.setVisibility(View.VISIBLE);
                viewHolder.tvUpdateInfo.setText(catAsset.getPeriod() + " 期");
            } else {
                viewHolder.tvUpdateInfo.setVisibility(View.GONE);
            }
        } else if ("Series".equalsIgnoreCase(catAsset.getAssetType()) || "Detail_Series".equalsIgnoreCase(catAsset
                .getLayout())) {// 连续剧
            // For series the badge depends on getNowItem: -1 or 0 hides it, a value equal to
            // getItemNum shows the full count, and any other value shows progress. For example, 20
            // of 20 gives "20 集全" and 12 of 20 gives "更新至 12集".
            if (catAsset.getNowItem() == -1) {
                viewHolder.tvUpdateInfo.setVisibility(View.GONE);
            } else {
                if (catAsset.getNowItem() != 0) {
                    viewHolder.tvUpdateInfo.setVisibility(View.VISIBLE);
                    if (catAsset.getNowItem() == catAsset.getItemNum()) {
                        viewHolder.tvUpdateInfo.setText(catAsset.getItemNum() + " 集全");
                    } else {
                        viewHolder.tvUpdateInfo.setText("更新至 " + catAsset.getNowItem() + "集");
                    }
                } else {
                    viewHolder.tvUpdateInfo.setVisibility(View.GONE);
                }
            }
        } else {
            // Other asset types hide the badge so a recycled holder does not keep an earlier
            // item's text.
            viewHolder.tvUpdateInfo.setVisibility(View.GONE);
        }
        viewHolder.vImage.setPosterUrl(catAsset.getPicUrl());
    }

    @Override
    public void dealViewWithFocusUnFocus(View view, int position, boolean hasFocus) {
        // The holder comes from the tag set in bindAssetData. When it is null, only the scale
        // animation runs.
        ChannelAssetViewHold holder = (ChannelAssetViewHold) view.getTag();
        if (!hasFocus) {
            // Blur undoes each focus change: both translations go back to 0, desc is deselected,
            // and the name is shown again.
            lastItemView = view;
            if (holder != null) {
                if (holder.desc != null)
                    holder.desc.setTranslationY(0);
                if (holder.tvUpdateInfo != null)
                    holder.tvUpdateInfo.setTranslationY(0);
                if (holder.desc != null) {
                    holder.desc.setSelected(false);
                }
                if (holder.tvName != null)
                    holder.tvName.setVisibility(View.VISIBLE);
            }

        } else {
            positionI = position;
            if (holder != null) {
                if (holder.tvName != null)
                    holder.tvName.setVisibility(View.GONE);
                // While focused, the badge and desc move up by two base-class offsets, negated so
                // that a positive offset lifts the view, and desc is marked selected.
                if (holder.tvUpdateInfo != null)
                    holder.tvUpdateInfo.setTranslationY(-mTitleFocusOffset33);
                if (holder.desc != null)
                    holder.desc.setTranslationY(-mTitleFocusOffset65);
                if (holder.desc != null) {
                    holder.desc.setSelected(true);
                }
            }
        }

        // The scale animation runs on every call, passing hasFocus and scaleF.
        AnimationUtils2.animateScale(view, hasFocus, scaleF);
    }

    @Override
    protected void resetDataAfterScroll(ChannelAssetViewHold viewHolder, CatAsset catAsset) {
        // catAsset must be non-null. Unlike bindAssetData, this path always hides the badge, even
        // for series or variety items.
        if (!TextUtils.isEmpty(catAsset.getPoints()) && !catAsset.getPoints().equals("0.0") && !catAsset
                .getPoints().equals("0")) {
            viewHolder.tvScore.setVisibility(View.VISIBLE);
            viewHolder.tvScore.setText(catAsset.getPoints());
        } else {
            viewHolder.tvScore.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(catAsset.getCmark())) {
            CornerMarks m = RemoteConfigManager.getInstance().getCornerMark(catAsset.getCmark());
            if (m != null) {
                if (!TextUtils.isEmpty(m.fontBgColor)) {
                    ((GradientDrawable) viewHolder.tvCorner.getBackground().mutate()).setColor(Color.parseColor
                            (m.fontBgColor));
                }
                if (!TextUtils.isEmpty(m.fontName)) {
                    viewHolder.tvCorner.setText(m.fontName);
                }
                if (!TextUtils.isEmpty(m.fontColor)) {
                    viewHolder.tvCorner.setTextColor(Color.parseColor(m.fontColor));
                }
                viewHolder.tvCorner.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.tvCorner.setVisibility(View.GONE);
        }
        viewHolder.tvName.setText(catAsset.getTitle());
        viewHolder.desc.setText(catAsset.getTitle());
        viewHolder.tvUpdateInfo.setVisibility(View.GONE);
        viewHolder.vImage.setPosterUrl(catAsset.getPicUrl());
        // loadPicture follows setPosterUrl so the fetch uses the URL just set.
        viewHolder.vImage.loadPicture();
    }
}
