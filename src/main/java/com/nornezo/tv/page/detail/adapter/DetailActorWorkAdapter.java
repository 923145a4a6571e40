/*
 * RecyclerView adapter that shows an actor's works as CardView1 posters with picture, title, score
 * and summary. A click reports a star-detail statistics event with starName and opens the work's
 * layout and JSON URL through IntentMap. When a card gains focus, its holder passes its adapter
 * position to the DeatilFocusRecycler given through setRecyclerView.
 */
package com.nornezo.tv.page.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.w.router.compat.IntentMap;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.R;
import com.nornezo.tv.page.detail.model.DetailActorWorksModel;
import com.nornezo.tv.page.detail.widget.DeatilFocusRecycler;
import com.nornezo.tv.page.widget.CardView1;

import java.util.ArrayList;
import java.util.List;

public class DetailActorWorkAdapter extends RecyclerView.Adapter<DetailActorWorkAdapter.ActorWorkViewHolder> {
    Context mContext;
    String starName;
    /**
     * Starts empty, so getItemCount works before setData is called.
     */
    List<DetailActorWorksModel.DataBean.AssetsBean> dataList = new ArrayList<>();
    DeatilFocusRecycler recyclerView;

    public DetailActorWorkAdapter(Context context) {
        this.mContext = context;
    }

    public void setStarName(String starName) {
        this.starName = starName;
    }

    /**
     * A null list is ignored and the current list stays. The adapter is not notified here.
     */
    public void setData(List<DetailActorWorksModel.DataBean.AssetsBean> list) {
        if (list == null) return;
        this.dataList = list;
    }

    @NonNull
    @Override
    public ActorWorkViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_detail_actor_work, viewGroup, false);

        return new ActorWorkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ActorWorkViewHolder actorWorkViewHolder, int i) {
        int position = i;
        // A position past the list leaves the card showing whatever it showed last.
        if (dataList.size() > position) {
            actorWorkViewHolder.cardView.setPoster(dataList.get(position).getPicUrl(), null);
            actorWorkViewHolder.cardView.setTitle(dataList.get(position).getTitle());
            actorWorkViewHolder.cardView.setScore(dataList.get(position).getPoints());
            actorWorkViewHolder.cardView.setDesc(dataList.get(position).getSummary());
            actorWorkViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is reported 1-based; the third card gives "订阅_1-3".
                    WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_STAR_DETAIL, starName, "订阅_1-" + (position + 1),
                            dataList.get(position).getTitle(), "");
                    IntentMap.startIntent(view.getContext(), null, dataList.get(position).getLayout(), dataList.get(position).getJsonUrl());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Needed before any card gains focus, because the focus listener calls it directly.
     */
    public void setRecyclerView(DeatilFocusRecycler recyclerView) {
        this.recyclerView = recyclerView;
    }

    class ActorWorkViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.actor_worker)
        CardView1 cardView;

        public ActorWorkViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills cardView through the generated binding class, so it must run before the focus
            // listener is added.
            ButterKnife.bind(this, itemView);

            cardView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        // Read when focus arrives rather than at bind time, so it is the holder's
                        // current adapter position, or RecyclerView.NO_POSITION (-1) when it is
                        // not attached.
                        int position = ActorWorkViewHolder.this.getAdapterPosition();
                        recyclerView.setViewPosition(position);
                    }

                }
            });
        }
    }
}
