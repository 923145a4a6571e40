/*
 * Fills a SearchResultCardView from a SearchTvResultModel.TvResultModel. It sets the poster, the
 * content name as title, the program name as description, the layout, and a bottom-corner date
 * taken from the start time. A click opens the item's layout and jsonUrl through IntentMap; unlike
 * the star and VOD holders, it posts no bus event.
 */
package com.nornezo.tv.page.search.holder;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.w.router.compat.IntentMap;
import com.nornezo.tv.R;
import com.nornezo.tv.page.search.model.SearchTvResultModel;
import com.nornezo.tv.page.search.widget.SearchResultCardView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TvResultViewHolder extends BaseSearchViewHolder {
    private SearchResultCardView cardView;
    public TvResultViewHolder(@NonNull View itemView) {
        super(itemView);
        cardView = itemView.findViewById(R.id.search_result_item);
    }

    @Override
    public void setKeyWord(String keyWord) {
        cardView.setKeyWordHighLight(keyWord);
    }

    @Override
    public void bindData(Object obj, int position) {
        if (null == obj){
            return;
        }
        if (obj instanceof SearchTvResultModel.TvResultModel){
            SearchTvResultModel.TvResultModel model = (SearchTvResultModel.TvResultModel)obj;
            String pic = model.getPic();
            // When the item picture is null or empty, the content picture is used instead.
            if (TextUtils.isEmpty(pic)) pic = model.getContentPic();
            cardView.setPoster(pic);
            cardView.setTitle(model.getContentName());
            cardView.setDesc(model.getProgramName());
            cardView.setLayout(model.getLayout());

            String startTime = model.getStartDateTime();
            // An empty start time skips the corner, so a recycled card keeps whatever corner it
            // showed before.
            if (!TextUtils.isEmpty(startTime)){
                try {
                    // A new formatter is made for each bind and then reused for both parsing and
                    // formatting, by switching its pattern between the two steps.
                    SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat.getInstance();
                    formatter.applyPattern("yyyy-MM-dd HH:mm:ss");
                    Date date = formatter.parse(startTime);
                    // The parsed time is re-rendered as a two-digit month and a two-digit day,
                    // joined by the Chinese month and day characters.
                    formatter.applyPattern("MM月dd日");
                    String str = formatter.format(date);
                    cardView.setBottomCorner(str);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            cardView.setOnClickListener(v -> {
                IntentMap.startIntent(cardView.getContext(),null,model.getLayout(),model.getJsonUrl());
            });
        }
    }
}
