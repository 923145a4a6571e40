/*
 * Fills a SearchResultCardView from a SearchAssetsModel: poster, title, summary, corner mark,
 * layout and a score line, with episode progress shown only for series. A click posts a
 * result_click SearchBusEvent on the default EventBus, then opens the asset's layout and jsonUrl
 * through IntentMap. Keyword highlighting is handed to the card.
 */
package com.nornezo.tv.page.search.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.w.router.compat.IntentMap;
import com.nornezo.tv.R;
import com.nornezo.tv.page.search.model.SearchAssetsModel;
import com.nornezo.tv.page.search.model.SearchBusEvent;
import com.nornezo.tv.page.search.widget.SearchResultCardView;

import org.greenrobot.eventbus.EventBus;

public class VodResultViewHolder extends BaseSearchViewHolder {
    private SearchResultCardView cardView;
    public VodResultViewHolder(@NonNull View itemView) {
        super(itemView);
        cardView = itemView.findViewById(R.id.search_result_item);
    }

    @Override
    public void bindData(Object obj, int position) {
        if (null == obj){
            return;
        }
        if (obj instanceof SearchAssetsModel){
            SearchAssetsModel model = (SearchAssetsModel)obj;
            cardView.setPoster(model.getPicUrl());
            cardView.setTitle(model.getTitle());
            cardView.setDesc(model.getSummary());
            cardView.setCorner(model.getCmark(),0);
            cardView.setLayout(model.getLayout());
            // The asset type is compared without regard to case, so series or SERIES also match; a
            // null type falls to the else branch.
            if("Series".equalsIgnoreCase(model.getAssetType())){
                cardView.setScore(model.getPoints(),model.getNowItem(),model.getItemNum());
            }else {
                // Assets that are not series pass 0 for both the current and total episode values.
                cardView.setScore(model.getPoints() , 0 ,0);
            }
            cardView.setOnClickListener(v -> {
                EventBus.getDefault().post(new SearchBusEvent("result_click",""));
                IntentMap.startIntent(cardView.getContext(),null,model.getLayout(),model.getJsonUrl());
            });
        }
    }

    @Override
    public void setKeyWord(String keyWord) {
        cardView.setKeyWordHighLight(keyWord);
    }
}
