/*
 * Shows up to three ranked cards built from a list of search results. Each card is inflated, given
 * a title, poster and rank, and on click passes the item's layout and JSON url to
 * IntentMap.startIntent. focusSearch keeps vertical focus from moving past the first or last card.
 */
package com.nornezo.tv.page.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.w.router.compat.IntentMap;
import com.nornezo.tv.R;
import com.nornezo.tv.page.search.model.SearchAssetsModel;
import com.nornezo.tv.page.search.widget.SearchRankCardView;

import java.util.List;

public class SearchTopRankLayout extends LinearLayout {

    private static final int TOP_MAX = 3;

    public SearchTopRankLayout(Context context) {
        super(context);
    }

    public SearchTopRankLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchTopRankLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(List<SearchAssetsModel> list) {
        // A null or empty list leaves the layout unchanged. Existing cards are never removed, so
        // each call adds its cards after any already shown.
        if (list == null || list.isEmpty()) {
            return;
        }

        int count = list.size();
        // For example, five results give three cards, and two results give two.
        count = count > TOP_MAX ? TOP_MAX : count;

        for (int i = 0; i < count; i++) {
            // Inflated against this parent without attaching, so the card gets this layout's
            // layout params before addView adds it.
            final SearchRankCardView rankCard = (SearchRankCardView) LayoutInflater.from(getContext()).inflate(R.layout.item_search_top_rank, this, false);
            addView(rankCard);
            final SearchAssetsModel model = list.get(i);
            rankCard.setTitle(model.getTitle());
            rankCard.setPoster(model.getPicUrl());
            // Ranks are zero-based: the first card gets 0.
            rankCard.setRank(i);
            rankCard.setOnClickListener(view -> IntentMap.startIntent(rankCard.getContext(), null, model.getLayout(), model.getJsonUrl()));
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        int count = getChildCount();
        if (count > 0) {
            if (direction == FOCUS_DOWN) {
                if (focused == getChildAt(count - 1)) {
                    return focused;
                }
            } else if (direction == FOCUS_UP) {
                if (focused == getChildAt(0)) {
                    return focused;
                }
            }
        }
        return super.focusSearch(focused, direction);
    }
}
