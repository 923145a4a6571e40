/*
 * Binds a list of poster items, each with a title and an image, into a RecyclerView of focusable
 * tiles for remote-control navigation. Each bound tile scales when it gains or loses focus and
 * records its position in focusIdx. When the RecyclerView itself gains focus, its listener hands
 * focus back to the tile at that position. Clicking a tile opens the item's target through
 * IntentMap. The item count is trimmed so that six or more items show only a whole multiple of
 * six.
 */
package com.nornezo.cs.widget.recyclerview.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.VipDataModel;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.widget.FocusGridLayoutManager;
import com.nornezo.widgets.tools.AnimTools;

public class VipVerticalItemAdapter extends RecyclerView.Adapter<VipVerticalItemAdapter.PosterViewHolder> {


    private Context context;
    private RecyclerView recyclerView;
    private VipDataModel.DataBean.BodyBean body;
    /**
     * Adapter position of the last tile whose focus changed, gained or lost; written by every
     * tile's focus listener and read by the RecyclerView's listener to restore focus.
     */
    public int focusIdx = 0;

    public VipVerticalItemAdapter(Context context, VipDataModel.DataBean.BodyBean body, RecyclerView recyclerView) {
        this.context = context;
        this.body = body;
        this.recyclerView = recyclerView;

        this.recyclerView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The list view itself only passes focus on. The remembered tile is used if it
                // currently has a laid-out holder; otherwise the first fully visible tile is used.
                // The layout manager must be a FocusGridLayoutManager, or the cast throws.
                if (b) {
                    if (recyclerView.findViewHolderForAdapterPosition(focusIdx) != null) {
                        recyclerView.findViewHolderForAdapterPosition(focusIdx).itemView.requestFocus();
                    } else {
                        FocusGridLayoutManager manager = (FocusGridLayoutManager) recyclerView.getLayoutManager();
                        RecyclerView.ViewHolder first = recyclerView.findViewHolderForAdapterPosition(manager.findFirstCompletelyVisibleItemPosition());
                        if (first != null) {
                            first.itemView.requestFocus();
                        }
                    }
                }
            }
        });


    }

    /**
     * Starts the horizontal shake from AnimTools on the given view and redraws the view on every
     * animation frame. The animator is returned already running so the caller can cancel it.
     */
    public ObjectAnimator shockAnim(final View mLeftSelectRectangle) {
        ObjectAnimator objectAnimator = AnimTools.shockX(mLeftSelectRectangle);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animFloat) {
                mLeftSelectRectangle.postInvalidate();
            }
        });
        objectAnimator.start();
        return objectAnimator;
    }

    @Override
    public PosterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View poster = LayoutInflater.from(context).inflate(R.layout.poster_with_title_outside, parent, false);
        return new PosterViewHolder(poster);
    }

    @Override
    public void onBindViewHolder(final VipVerticalItemAdapter.PosterViewHolder holder, final int position) {
        // The position indexes the body list directly; getItemCount never reports more than the
        // list size, so the index stays in range.
        final VipDataModel.DataBean.BodyBean.BodyBaseBean bodyBaseBean = body.getList().get(position);
        holder.titleView.setText(bodyBaseBean.getTitle());
        holder.posterView.setImageURI(bodyBaseBean.getPicUrl());

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                FocusAnimUtils.animItem(view, b, 1.1f);
                holder.titleView.setSelected(b);
                // This runs on loss as well as gain, so focusIdx ends up at whichever tile changed
                // focus last.
                focusIdx = position;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentMap.startIntent(context, null, bodyBaseBean.getLayout(), bodyBaseBean.getJsonUrl(), null);
            }
        });

    }

    /**
     * With fewer than six items, all of them are shown. Otherwise the count is rounded down to a
     * multiple of six, dropping the remainder: 14 items give 14 - 14 % 6 = 12, and 18 items give
     * 18.
     */
    @Override
    public int getItemCount() {
        int size = 0;
        if (body.getList().size() < 6) {
            if (body != null) {
                size = body.getList().size();
            }
        } else {
            if (body != null) {
                size = body.getList().size()-body.getList().size()%6;
            }
        }
        return size;
    }

    /**
     * Caches the item's views once per holder so binding does not repeat findViewById; only the
     * title and poster are filled by this adapter.
     */
    static class PosterViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final SimpleDraweeView posterView;
        private final TextView footmarkView;
        private final TextView footmarkSecondView;

        PosterViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.assets_Name);
            footmarkView = (TextView) itemView.findViewById(R.id.footmark);
            footmarkSecondView = (TextView) itemView.findViewById(R.id.footmark);
            posterView = (SimpleDraweeView) itemView.findViewById(R.id.assets_postr);
        }
    }

    private final int spanCount = 6;
}
