/*
 * Fragment page that shows catch-up TV entries in the horizontal item layout. bindAssetData shows
 * the content name and a month-day badge cut from the asset's datetime, and tags the root view
 * with its holder. dealViewWithFocusUnFocus reads that tag to hide the name and lift desc and the
 * badge while focused. resetDataAfterScroll does the same binding for a given asset and then
 * starts the poster load.
 */
package com.nornezo.tv.page.channel.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornezo.tv.R;
import com.nornezo.tv.page.channel.holder.ChannelAssetViewHold;
import com.nornezo.tv.page.channel.holder.MainRecyclerViewHolder;
import com.nornezo.tv.page.channel.model.CatAsset;
import com.nornezo.tv.util.AnimationUtils2;

/**
 * 钻取 频道下面回看 电视，适用布局 {@link com.nornezo.tv.R.layout#channel_right_content_watch_tv_h}
 */
public class FragmentChannelTVBackHRecycle extends FragmentPageBase {

    @Override
    public MainRecyclerViewHolder createAssetItem(ViewGroup parent, int viewType) {
        // The null root means the layout's root size attributes are not applied; the list supplies
        // default params.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.channel_right_content_watch_tv_h, null);
        return new ChannelAssetViewHold(view, mRecycle, mAdapter.getItemListener());
    }

    @Override
    public void bindAssetData(MainRecyclerViewHolder holder, int position) {
        CatAsset catAsset = mAdapter.getItemData(position);
        ChannelAssetViewHold viewHolder = (ChannelAssetViewHold) holder;
        holder.itemView.setTag(holder);
        // A null item clears name and desc, hides the badge and sets needRefresh before returning.
        if (catAsset == null) {
            viewHolder.tvName.setText("");
            viewHolder.desc.setText("");
            viewHolder.tvUpdateInfo.setVisibility(View.GONE);
            needRefresh = true;
            return;
        }
        // Catch-up items use getContentName, not getTitle, for both name and desc.
        viewHolder.tvName.setText(catAsset.getContentName());
        viewHolder.desc.setText(catAsset.getContentName());
        // At least eight characters are needed so substring(6, 8) stays in range. Characters five
        // to six become the month and seven to eight the day, so an eight-character value ending
        // in "0315" shows "03月15日". Null or shorter values hide the badge.
        if (catAsset.getDatetime() != null && catAsset.getDatetime().length() > 7) {
            viewHolder.tvUpdateInfo.setVisibility(View.VISIBLE);
            viewHolder.tvUpdateInfo.setText(catAsset.getDatetime().substring(4, 6) + "月" + catAsset.getDatetime()
                    .substring(6, 8) + "日");
        } else {
            viewHolder.tvUpdateInfo.setVisibility(View.GONE);
        }
        viewHolder.vImage.setPosterUrl(catAsset.getPicUrl());
    }

    @Override
    public void dealViewWithFocusUnFocus(View view, int position, boolean hasFocus) {
        // The tag is the holder stored by bindAssetData. If it is null, only the scale animation
        // runs.
        ChannelAssetViewHold holder = (ChannelAssetViewHold) view.getTag();
        if (!hasFocus) {
            // Blur resets both translations to 0, deselects desc and shows the name again,
            // reversing the focus branch.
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
                // Focus hides the name, moves the badge and desc up by the base-class offsets, and
                // marks desc selected.
                if (holder.tvUpdateInfo != null)
                    holder.tvUpdateInfo.setTranslationY(-mTitleFocusOffset33);
                if (holder.desc != null)
                    holder.desc.setTranslationY(-mTitleFocusOffset65);
                if (holder.desc != null) {
                    holder.desc.setSelected(true);
                }
            }
        }

        // Scaling runs on every call with hasFocus and scaleF.
        AnimationUtils2.animateScale(view, hasFocus, scaleF);
    }

    @Override
    protected void resetDataAfterScroll(ChannelAssetViewHold viewHolder, CatAsset catAsset) {
        // catAsset must be non-null here. The binding matches bindAssetData, plus a picture load
        // at the end.
        viewHolder.tvName.setText(catAsset.getContentName());
        viewHolder.desc.setText(catAsset.getContentName());
        if (catAsset.getDatetime() != null && catAsset.getDatetime().length() > 7) {
            viewHolder.tvUpdateInfo.setVisibility(View.VISIBLE);
            viewHolder.tvUpdateInfo.setText(catAsset.getDatetime().substring(4, 6) + "月" + catAsset.getDatetime()
                    .substring(6, 8) + "日");
        } else {
            viewHolder.tvUpdateInfo.setVisibility(View.GONE);
        }
        viewHolder.vImage.setPosterUrl(catAsset.getPicUrl());
        // The load starts only after the new URL is set.
        viewHolder.vImage.loadPicture();
    }
}
