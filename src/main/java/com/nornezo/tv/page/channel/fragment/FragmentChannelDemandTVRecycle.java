/*
 * Fills the content grid with on-demand TV assets, using one of two item layouts chosen by
 * needSummery: one with a summary line and one without. bindAssetData tags each item view with its
 * holder and then sets the score, corner mark, title, summary, episode label and poster URL from
 * the CatAsset at that position. dealViewWithFocusUnFocus later reads the holder back from the tag
 * so it can shift or hide the text lines and scale the item as focus changes. resetDataAfterScroll
 * repeats the binding for a known asset and also starts the poster load.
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

public class FragmentChannelDemandTVRecycle extends FragmentPageBase {

    private final static String TAG = "FragmentChannelDemandTVRecycle";

    @Override
    public MainRecyclerViewHolder createAssetItem(ViewGroup parent, int viewType) {
        ChannelAssetViewHold channelAssetViewHold;

        // needSummery picks the layout. Both branches inflate without a parent and wrap the view
        // in the same holder type, passing the recycler and the adapter's item listener.
        if(needSummery) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.channel_right_content_tv, null);
            channelAssetViewHold = new ChannelAssetViewHold(itemView, mRecycle, mAdapter.getItemListener());
        } else {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.channel_right_content_no_summary, null);
            channelAssetViewHold = new ChannelAssetViewHold(itemView, mRecycle, mAdapter.getItemListener());
        }
        return channelAssetViewHold;
    }

    @Override
    public void bindAssetData(MainRecyclerViewHolder holder, int position) {
        CatAsset catAsset = mAdapter.getItemData(position);
        // Set before the empty-slot return, because dealViewWithFocusUnFocus retrieves the holder
        // with getTag on every focus change.
        holder.itemView.setTag(holder);
        // A null asset means the position lies past the loaded list, for example when the
        // adapter's totalCount exceeds the data size. The recycled holder's texts are blanked and
        // its update label is hidden so no earlier asset shows through, and needRefresh is raised.
        if(catAsset == null) {
            ChannelAssetViewHold channelAssetViewHold = (ChannelAssetViewHold)holder;
            channelAssetViewHold.tvName.setText("");
            channelAssetViewHold.desc.setText("");
            channelAssetViewHold.tvUpdateInfo.setVisibility(View.GONE);
            needRefresh = true;
            return;
        }

        // The score shows only when points is non-empty and not the literal "0" or "0.0". For
        // example, "8.5" is shown and "0.0" is hidden.
        if (!TextUtils.isEmpty(catAsset.getPoints()) && !catAsset.getPoints().equals("0.0") && !catAsset.getPoints().equals("0")) {
            ChannelAssetViewHold channelAssetViewHold = (ChannelAssetViewHold)holder;
            channelAssetViewHold.tvScore.setVisibility(View.VISIBLE);
            channelAssetViewHold.tvScore.setText(catAsset.getPoints());
        } else {
            ChannelAssetViewHold channelAssetViewHold = (ChannelAssetViewHold)holder;
            channelAssetViewHold.tvScore.setVisibility(View.GONE);
        }

        // The corner mark style comes from RemoteConfigManager, keyed by cmark, and each colour or
        // text is applied only when its string is non-empty. Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse. If the lookup returns null, the
        // corner view keeps whatever text and visibility it already had.
        if (!TextUtils.isEmpty(catAsset.getCmark())) {
            CornerMarks cornerMarks = RemoteConfigManager.getInstance().getCornerMark(catAsset.getCmark());
            if (cornerMarks != null) {
                if (!TextUtils.isEmpty(cornerMarks.fontBgColor)) {
                    // mutate() gives this view its own drawable state, so recolouring it does not
                    // change other views that share the same background.
                    GradientDrawable drawable = (GradientDrawable) ((ChannelAssetViewHold)holder).tvCorner.getBackground().mutate();
                    drawable.setColor(Color.parseColor(cornerMarks.fontBgColor));
                }
                if(!TextUtils.isEmpty(cornerMarks.fontName)) {
                    ((ChannelAssetViewHold)holder).tvCorner.setText(cornerMarks.fontName);
                }
                if (!TextUtils.isEmpty(cornerMarks.fontColor)) {
                    ((ChannelAssetViewHold)holder).tvCorner.setTextColor(Color.parseColor(cornerMarks.fontColor));
                }
                ((ChannelAssetViewHold)holder).tvCorner.setVisibility(View.VISIBLE);
            }
        } else {
            ((ChannelAssetViewHold)holder).tvCorner.setVisibility(View.GONE);
        }

        ChannelAssetViewHold channelAssetViewHold = (ChannelAssetViewHold) holder;
        channelAssetViewHold.tvName.setText(catAsset.getTitle());
        // With the summary layout, desc holds the summary, or is empty when the summary is empty
        // or equals "null" in any letter case. Without that layout, desc repeats the title.
        if(needSummery) {
            if(!TextUtils.isEmpty(catAsset.getSummary()) && !catAsset.getSummary().equalsIgnoreCase("null")) {
                channelAssetViewHold.desc.setText(catAsset.getSummary());
            } else {
                channelAssetViewHold.desc.setText("");
            }
        } else {
            channelAssetViewHold.desc.setText(catAsset.getTitle());
        }
        // Applies to assets whose type is Series or whose layout is Detail_Series. A nowItem of -1
        // or 0 hides the label. When nowItem equals itemNum the label shows the total, for example
        // 24 of 24 gives "24 集全". Otherwise it shows the latest episode, for example nowItem 12
        // gives "更新至 12集".
        if ("Series".equalsIgnoreCase(catAsset.getAssetType()) || "Detail_Series".equalsIgnoreCase(catAsset.getLayout())) {
            if (catAsset.getNowItem() != -1) {
                if (catAsset.getNowItem() != 0) {
                    channelAssetViewHold.tvUpdateInfo.setVisibility(View.VISIBLE);

                    if (catAsset.getNowItem() == catAsset.getItemNum()) {
                        channelAssetViewHold.tvUpdateInfo.setText(catAsset.getItemNum() + " 集全");
                    } else {
                        channelAssetViewHold.tvUpdateInfo.setText("更新至 " + catAsset.getNowItem() + "集");
                    }
                } else {
                    channelAssetViewHold.tvUpdateInfo.setVisibility(View.GONE);
                }
            } else {
                channelAssetViewHold.tvUpdateInfo.setVisibility(View.GONE);
            }
        } else {
            channelAssetViewHold.tvUpdateInfo.setVisibility(View.GONE);
        }

        // Only the URL is recorded here. loadPicture is called in resetDataAfterScroll.
        channelAssetViewHold.vImage.setPosterUrl(catAsset.getPicUrl());
    }

    @Override
    public void dealViewWithFocusUnFocus(View view, int position, boolean hasFocus) {
        // The holder stored by bindAssetData. It can be null for a view that was never bound,
        // which is why every access below checks for null.
        ChannelAssetViewHold channelAssetViewHold = (ChannelAssetViewHold)view.getTag();
        // On losing focus the view is remembered as lastItemView, each shifted line returns to
        // zero translation, and desc is deselected. In the layout without a summary, the title
        // that was hidden on focus is shown again.
        if(!hasFocus) {
            lastItemView = view;
            if(channelAssetViewHold != null) {
                if (needSummery) {
                    if(channelAssetViewHold.tvName != null)
                        channelAssetViewHold.tvName.setTranslationY(0);
                    if(channelAssetViewHold.desc != null)
                        channelAssetViewHold.desc.setTranslationY(0);
                    if(channelAssetViewHold.tvUpdateInfo != null)
                        channelAssetViewHold.tvUpdateInfo.setTranslationY(0);
                    if(channelAssetViewHold.desc != null)
                        channelAssetViewHold.desc.setSelected(false);
                } else {
                    if(channelAssetViewHold.desc != null)
                        channelAssetViewHold.desc.setTranslationY(0);
                    if(channelAssetViewHold.tvUpdateInfo != null)
                        channelAssetViewHold.tvUpdateInfo.setTranslationY(0);
                    if(channelAssetViewHold.desc != null)
                        channelAssetViewHold.desc.setSelected(false);
                    if(channelAssetViewHold.tvName != null)
                        channelAssetViewHold.tvName.setVisibility(View.VISIBLE);
                }
            }

        } else {
            // On gaining focus the position is stored in positionI. With a summary, the title,
            // desc and update label all rise by mTitleFocusOffset33. Without one, the title is
            // hidden, the update label rises by mTitleFocusOffset33, and desc, which holds the
            // title there, rises by mTitleFocusOffset65.
            positionI = position;
            if (needSummery) {
                if(channelAssetViewHold != null) {
                    if(channelAssetViewHold.tvUpdateInfo != null)
                        channelAssetViewHold.tvUpdateInfo.setTranslationY(-mTitleFocusOffset33);
                    if(channelAssetViewHold.desc != null)
                        channelAssetViewHold.desc.setTranslationY(-mTitleFocusOffset33);
                    if(channelAssetViewHold.tvName != null)
                        channelAssetViewHold.tvName.setTranslationY(-mTitleFocusOffset33);
                    if(channelAssetViewHold.desc != null)
                        channelAssetViewHold.desc.setSelected(true);
                }

            } else {
                if(channelAssetViewHold != null) {
                    if(channelAssetViewHold.tvName != null)
                        channelAssetViewHold.tvName.setVisibility(View.GONE);
                    if(channelAssetViewHold.tvUpdateInfo != null)
                        channelAssetViewHold.tvUpdateInfo.setTranslationY(-mTitleFocusOffset33);
                    if(channelAssetViewHold.desc != null)
                        channelAssetViewHold.desc.setTranslationY(-mTitleFocusOffset65);
                    if(channelAssetViewHold.desc != null)
                        channelAssetViewHold.desc.setSelected(true);
                }
            }
        }
        // Runs for both gaining and losing focus, passing hasFocus and scaleF to the shared scale
        // animation.
        AnimationUtils2.animateScale(view, hasFocus, scaleF);
    }

    @Override
    protected void resetDataAfterScroll(ChannelAssetViewHold channelAssetViewHold, CatAsset catAsset) {
        if (!TextUtils.isEmpty(catAsset.getPoints()) && !catAsset.getPoints().equals("0.0") && !catAsset.getPoints().equals("0")) {
            channelAssetViewHold.tvScore.setVisibility(View.VISIBLE);
            channelAssetViewHold.tvScore.setText(catAsset.getPoints());
        } else {
            channelAssetViewHold.tvScore.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(catAsset.getCmark())) {
            CornerMarks cornerMarks = RemoteConfigManager.getInstance().getCornerMark(catAsset.getCmark());
            if (cornerMarks != null) {
                if (!TextUtils.isEmpty(cornerMarks.fontBgColor)) {
                    GradientDrawable drawable = (GradientDrawable) channelAssetViewHold.tvCorner.getBackground().mutate();
                    drawable.setColor(Color.parseColor(cornerMarks.fontBgColor));
                }
                if(!TextUtils.isEmpty(cornerMarks.fontName)) {
                    channelAssetViewHold.tvCorner.setText(cornerMarks.fontName);
                }
                if (!TextUtils.isEmpty(cornerMarks.fontColor)) {
                    channelAssetViewHold.tvCorner.setTextColor(Color.parseColor(cornerMarks.fontColor));
                }
                channelAssetViewHold.tvCorner.setVisibility(View.VISIBLE);
            }
        } else {
            channelAssetViewHold.tvCorner.setVisibility(View.GONE);
        }

        channelAssetViewHold.tvName.setText(catAsset.getTitle());
        if(needSummery) {
            if(!TextUtils.isEmpty(catAsset.getSummary()) && !catAsset.getSummary().equalsIgnoreCase("null")) {
                channelAssetViewHold.desc.setText(catAsset.getSummary());
            } else {
                channelAssetViewHold.desc.setText("");
            }
        } else {
            channelAssetViewHold.desc.setText(catAsset.getTitle());
        }
        // Unlike bindAssetData, a nowItem of 0 here leaves the update label's visibility as it
        // was, and only -1 or a non-series asset hides it.
        if ("Series".equalsIgnoreCase(catAsset.getAssetType()) || "Detail_Series".equalsIgnoreCase(catAsset.getLayout())) {
            if (catAsset.getNowItem() != -1) {
                if (catAsset.getNowItem() != 0) {
                    channelAssetViewHold.tvUpdateInfo.setVisibility(View.VISIBLE);

                    if (catAsset.getNowItem() == catAsset.getItemNum()) {
                        channelAssetViewHold.tvUpdateInfo.setText(catAsset.getItemNum() + " 集全");
                    } else {
                        channelAssetViewHold.tvUpdateInfo.setText("更新至 " + catAsset.getNowItem() + "集");
                    }
                }
            } else {
                channelAssetViewHold.tvUpdateInfo.setVisibility(View.GONE);
            }
        } else {
            channelAssetViewHold.tvUpdateInfo.setVisibility(View.GONE);
        }

        channelAssetViewHold.vImage.setPosterUrl(catAsset.getPicUrl());
        // The only place in this class that starts the poster load after a URL is set.
        channelAssetViewHold.vImage.loadPicture();
    }
}
