/*
 * Shows a mixed list of star and asset models in a RecyclerView. getItemViewType picks a type from
 * each entry's class, and for assets from its itemType. onCreateViewHolder then inflates the
 * layout for that type, and the holder looks up either a star card or a CardView1. setData fills
 * the card and sets a click that opens the entry through IntentMap using its layout and JSON URL.
 */
package com.nornezo.tv.page.voicesearch.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.w.router.compat.IntentMap;
import com.nornezo.tv.R;
import com.nornezo.tv.page.search.widget.SearchStarCardView;
import com.nornezo.tv.page.voicesearch.model.VoiceSearchAssetsModel;
import com.nornezo.tv.page.voicesearch.model.VoiceSearchStarModel;
import com.nornezo.tv.page.widget.CardView1;
import com.nornezo.tv.util.DetailTipUtils;

import java.util.List;

public class VoiceSearchResultAdapter  extends RecyclerView.Adapter<VoiceSearchResultAdapter.VoiceSearchResultViewHolder> {
    private List<Object> dataList;
    /**
     * HOT_ASSET must match the item type 3 that the activity sets on hot items.
     */
    public static final  int STAR=1;
    public static final  int ASSET=2;
    public static final  int HOT_ASSET=3;

    public void setDataList(List<Object> dataList) {
        // Keeps the caller's list itself, so later changes to it appear after
        // notifyDataSetChanged.
        this.dataList = dataList;
    }


    @Override
    public int getItemViewType(int position) {
        // An out-of-range position, or an object of another class, falls through to super and gets
        // type 0. That type inflates the 1_6 layout in onCreateViewHolder.
        if(dataList!=null&&dataList.size()>position){
            Object o = dataList.get(position);
            if(o instanceof VoiceSearchAssetsModel){
                if(((VoiceSearchAssetsModel) o).getItemType()==HOT_ASSET){
                    return HOT_ASSET;
                }else{
                    return ASSET;
                } }
            if(o instanceof  VoiceSearchStarModel){
                return  STAR;
            }
        }
        return super.getItemViewType(position);
    }


    class VoiceSearchResultViewHolder extends RecyclerView.ViewHolder{
        private int mType =-1;
        private SearchStarCardView searchStarCardView;
        private CardView1 cardView1;

        public VoiceSearchResultViewHolder(@NonNull View itemView,int viewType) {
            super(itemView);
            // STAR holders look up only the star card, and every other type looks up only
            // cardView1, so the other field stays null.
            this.mType = viewType;
            if(mType==STAR){
                searchStarCardView = itemView.findViewById(R.id.search_result_item);
            }else{
                cardView1 = itemView.findViewById(R.id.cardview_item);
            }
        }

        public void setData(Object o) {
            // Each branch binds only when the model and its card match. A mismatch leaves the view
            // as it was.
            if(o instanceof VoiceSearchStarModel&&searchStarCardView!=null){
                VoiceSearchStarModel voiceSearchStarModel = (VoiceSearchStarModel) o;
                searchStarCardView.setPoster(voiceSearchStarModel.getPicUrl());
                searchStarCardView.setTitle(voiceSearchStarModel.getStarName());
                searchStarCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The model is captured in this click handler, so each bound position
                        // opens its own entry.
                        IntentMap.startIntent(searchStarCardView.getContext(), null, voiceSearchStarModel.getLayout(), voiceSearchStarModel.getJsonUrl());
                    }
                });
                return;
            }
            if(o instanceof  VoiceSearchAssetsModel&&cardView1!=null){
                VoiceSearchAssetsModel voiceSearchAssetsModel = (VoiceSearchAssetsModel) o;
                cardView1.setPoster(voiceSearchAssetsModel.getPicUrl(),null);
                cardView1.setCorner(voiceSearchAssetsModel.getCmark(), 0);
                cardView1.setDesc(voiceSearchAssetsModel.getSummary());
                cardView1.setScore(voiceSearchAssetsModel.getPoints());
                // The update text is built by DetailTipUtils from the layout, the episode count
                // and the current item.
                cardView1.setUpdateInfo(((DetailTipUtils.getDetailTip(voiceSearchAssetsModel.getLayout(),voiceSearchAssetsModel.getItemNum(), voiceSearchAssetsModel.getNowItem(),null))));
                cardView1.setTitle(voiceSearchAssetsModel.getTitle());
                cardView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentMap.startIntent(cardView1.getContext(), null, voiceSearchAssetsModel .getLayout(), voiceSearchAssetsModel .getJsonUrl());
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public VoiceSearchResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        if(viewType ==STAR){
            v=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_vod_star_result, parent, false);
        }else if(viewType==HOT_ASSET){
            v=LayoutInflater.from(parent.getContext()).inflate(R.layout.search_widget_grid_1_4, parent, false);
        }else{
            v=LayoutInflater.from(parent.getContext()).inflate(R.layout.search_widget_grid_1_6, parent, false);
        }
        return new VoiceSearchResultViewHolder(v,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VoiceSearchResultViewHolder holder, int position) {
        // Any exception while binding is printed and caught, so one entry cannot stop other
        // positions from binding.
        try {
            holder.setData(dataList.get(position));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so nothing is bound before setDataList is called.
        return dataList==null?0:dataList.size();
    }
}
