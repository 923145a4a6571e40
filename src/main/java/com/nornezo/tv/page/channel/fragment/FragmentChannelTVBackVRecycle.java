/*
 * Fragment page that shows catch-up TV entries in the vertical item layout. bindAssetData writes
 * the content name to both name and desc, derives a month-day badge from the asset's datetime, and
 * tags the root view with its holder. dealViewWithFocusUnFocus reads the tag to hide the name and
 * shift desc and the badge up while focused, and undoes this on blur. resetDataAfterScroll repeats
 * the binding for a given asset and starts loading the poster.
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
 * 钻取 频道下面回看 电视，适用布局 {@link com.nornezo.tv.R.layout#channel_right_content_watch_tv}
 */
public class FragmentChannelTVBackVRecycle extends FragmentPageBase {
    private static final String TAG = "FragmentChannelTVBackVRecycle";

    @Override
    public MainRecyclerViewHolder createAssetItem(ViewGroup parent, int viewType) {
        // With a null root, the layout's root size attributes are ignored and the list provides
        // default params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.channel_right_content_watch_tv, null);
        return new ChannelAssetViewHold(view, mRecycle, mAdapter.getItemListener());
    }

    @Override
    public void bindAssetData(MainRecyclerViewHolder holder, int position) {
        CatAsset catAsset = mAdapter.getItemData(position);
        ChannelAssetViewHold viewHolder = (ChannelAssetViewHold) holder;
        holder.itemView.setTag(holder);
        // A null item clears the texts, hides the badge and sets needRefresh, and nothing further
        // is bound.
        if (catAsset == null) {
            viewHolder.tvName.setText("");
            viewHolder.desc.setText("");
            viewHolder.tvUpdateInfo.setVisibility(View.GONE);
            needRefresh = true;
            return;
        }
        // The content name, not the title, fills both name and desc.
        viewHolder.tvName.setText(catAsset.getContentName());
        viewHolder.desc.setText(catAsset.getContentName());
        // The length check ensures substring(6, 8) is in range. For an eight-character value whose
        // last four characters are "0315", the badge reads "03月15日". Null or shorter values hide
        // it.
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
        // bindAssetData's tag supplies the holder. A null tag leaves only the scale animation to
        // run.
        ChannelAssetViewHold holder = (ChannelAssetViewHold) view.getTag();
        if (!hasFocus) {
            // On blur the view becomes lastItemView, both translations return to 0, desc is
            // deselected and the name reappears.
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
                // While focused the badge rises by one base-class offset and desc by another, and
                // desc is marked selected.
                if (holder.tvUpdateInfo != null)
                    holder.tvUpdateInfo.setTranslationY(-mTitleFocusOffset33);
                if (holder.desc != null)
                    holder.desc.setTranslationY(-mTitleFocusOffset65);
                if (holder.desc != null) {
                    holder.desc.setSelected(true);
                }
            }
        }

        // The scale call runs for focus and blur alike, with scaleF as the factor.
        AnimationUtils2.animateScale(view, hasFocus, scaleF);
    }

    @Override
    protected void resetDataAfterScroll(ChannelAssetViewHold viewHolder, CatAsset catAsset) {
        // catAsset must be non-null; the binding matches bindAssetData.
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
        // loadPicture comes after setPosterUrl so it fetches the URL just set.
        viewHolder.vImage.loadPicture();
    }
}
