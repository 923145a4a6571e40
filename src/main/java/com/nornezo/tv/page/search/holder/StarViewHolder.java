/*
 * Binds a SearchStarModel to a SearchStarCardView, filling in its name and picture. A click first
 * posts a result_click SearchBusEvent on the default EventBus, then opens the model's layout and
 * jsonUrl through IntentMap. setKeyWord passes the keyword on to the card for highlighting.
 */
package com.nornezo.tv.page.search.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.w.router.compat.IntentMap;
import com.nornezo.tv.R;
import com.nornezo.tv.page.search.model.SearchBusEvent;
import com.nornezo.tv.page.search.model.SearchStarModel;
import com.nornezo.tv.page.search.widget.SearchStarCardView;

import org.greenrobot.eventbus.EventBus;

public class StarViewHolder extends BaseSearchViewHolder {

    private SearchStarCardView cardView;

    public StarViewHolder(@NonNull View itemView) {
        super(itemView);
        cardView = itemView.findViewById(R.id.search_result_item);
    }

    @Override
    public void bindData(Object obj, int position) {
        // A null or non-star model leaves the card as it was, including any click listener from an
        // earlier bind.
        if (null == obj){
            return;
        }
        if (obj instanceof SearchStarModel){
            SearchStarModel model = (SearchStarModel)obj;
            cardView.setTitle(model.getStarName());
            cardView.setPoster(model.getPicUrl());
            // The listener captures this model, so each rebind replaces the target of the click.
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
