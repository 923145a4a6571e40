/*
 * Fragment page that shows a channel's news items as posters in a recycled list, built on
 * FragmentPageBase. createAssetItem inflates one item view per holder. bindAssetData fills that
 * view from the adapter's CatAsset at a position and tags the root view with its holder.
 * dealViewWithFocusUnFocus reads the tag back to swap the title for the description while an item
 * has focus. resetDataAfterScroll repeats the binding for a given asset and also starts the poster
 * load.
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
 * 钻取 频道下面的新闻列表，适用布局 {@link com.nornezo.tv.R.layout#channel_right_content_news}
 */
public class FragmentChannelNewsListRecycle extends FragmentPageBase {
    private static final String TAG = "FragmentChannelNewsListRecycle";

    @Override
    public MainRecyclerViewHolder createAssetItem(ViewGroup parent, int viewType) {
        // Inflating with a null root means any layout_width or layout_height on the layout's root
        // element is not applied, so the list supplies default layout params instead.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.channel_right_content_news, null);
        return new ChannelAssetViewHold(view, mRecycle, mAdapter.getItemListener());
    }

    @Override
    public void bindAssetData(MainRecyclerViewHolder holder, int position) {
        CatAsset catAsset = mAdapter.getItemData(position);
        ChannelAssetViewHold viewHolder = (ChannelAssetViewHold) holder;
        // Storing the holder on the root view is what lets dealViewWithFocusUnFocus find it again
        // through view.getTag().
        holder.itemView.setTag(holder);
        // A null item is allowed here: the name is cleared and needRefresh is set before
        // returning, so no other view is touched.
        if (catAsset == null) {
            viewHolder.tvName.setText("");
            needRefresh = true;
            return;
        }

        // The score shows only for a non-empty value other than the exact strings "0" and "0.0".
        // For example, "8.5" is shown, while "0" or an empty value hides the view.
        if (!TextUtils.isEmpty(catAsset.getPoints()) && !catAsset.getPoints().equals("0.0") && !catAsset
                .getPoints().equals("0")) {
            viewHolder.tvScore.setVisibility(View.VISIBLE);
            viewHolder.tvScore.setText(catAsset.getPoints());
        } else {
            viewHolder.tvScore.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(catAsset.getCmark())) {
            // The corner mark key is looked up in remote configuration. Each style field is
            // applied only when non-empty, so a blank field keeps what the recycled view already
            // had.
            CornerMarks m = RemoteConfigManager.getInstance().getCornerMark(catAsset.getCmark());
            if (m != null) {
                // The background must be a GradientDrawable or the cast throws. mutate() gives
                // this view its own drawable state, so recoloring does not change other items
                // sharing that background. Color.parseColor throws IllegalArgumentException on a
                // string it cannot parse.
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
        // desc gets the same title because it is the view shown in place of tvName while the item
        // has focus.
        viewHolder.desc.setText(catAsset.getTitle());
        // Only the URL is set here; unlike resetDataAfterScroll, no load is started.
        viewHolder.vImage.setPosterUrl(catAsset.getPicUrl());
    }

    @Override
    public void dealViewWithFocusUnFocus(View view, int position, boolean hasFocus) {
        ChannelAssetViewHold holder = (ChannelAssetViewHold) view.getTag();
        // On blur the view is kept as lastItemView and the name returns. desc becomes INVISIBLE,
        // so it still takes layout space.
        if (!hasFocus) {
            lastItemView = view;
            if (holder != null) {
                holder.desc.setVisibility(View.INVISIBLE);
                holder.tvName.setVisibility(View.VISIBLE);
            }
        } else {
            positionI = position;
            if (holder != null) {
                holder.desc.setVisibility(View.VISIBLE);
                holder.tvName.setVisibility(View.GONE);
            }
        }

        // The scale animation runs on every call, whether or not a holder was found, passing
        // hasFocus and the base-class factor scaleF.
        AnimationUtils2.animateScale(view, hasFocus, scaleF);
    }

    @Override
    protected void resetDataAfterScroll(ChannelAssetViewHold viewHolder, CatAsset catAsset) {
        // catAsset must be non-null here, since getPoints is called without a check. The score and
        // corner rules match bindAssetData.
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
        viewHolder.vImage.setPosterUrl(catAsset.getPicUrl());
        // loadPicture follows setPosterUrl so the fetch uses the URL just set.
        viewHolder.vImage.loadPicture();
    }
}
