/*
 * A focusable card in the search ranking list that shows a poster, a title and a corner badge for
 * places one to three. The card takes focus itself instead of its children, and each focus change
 * scales it to 1.1 or back through AnimationUtils2. On detach, the poster's Glide request is
 * cleared, but only while the hosting Activity is neither finishing nor destroyed.
 */
package com.nornezo.tv.page.search.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornezo.tv.R;
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.lib.BaseConstraintLayout;
import com.nornezo.tv.util.AnimationUtils2;

/**
 * 搜索排行榜item
 */
public class SearchRankCardView extends BaseConstraintLayout implements View.OnFocusChangeListener {
    /**
     * Indexed by rank from zero: 0, 1 and 2 select the three top badges, and any other value
     * passed to setRank throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] cornerResArr = {R.drawable.ic_search_top_1, R.drawable.ic_search_top_2, R.drawable.ic_search_top_3};
    ImageView mCorner;
    ImageView mPoster;
    TextView mTitle;

    public SearchRankCardView(Context context) {
        this(context, null);
    }

    public SearchRankCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchRankCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_search_rank_card, this, true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Blocking descendant focus keeps key navigation on the card itself, so the listener
        // registered below receives every focus change.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setOnFocusChangeListener(this);
        mCorner = findViewById(R.id.corner);
        mPoster = findViewById(R.id.poster);
        mTitle = findViewById(R.id.title);
    }

    public void setPoster(String posterUrl) {
        GlideImageLoader.with(mPoster).load(posterUrl).into(mPoster);
    }

    public void setRank(int rank) {
        mCorner.setImageResource(cornerResArr[rank]);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        AnimationUtils2.animateScale(this, hasFocus, 1.1f, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (getContext() != null && null != mPoster) {
            // The context is cast to Activity, so the card expects to be inflated with an Activity
            // context.
            final Activity activity = (Activity) getContext();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                GlideImageLoader.with(getContext()).clear(mPoster);
            }
        }
        super.onDetachedFromWindow();
    }
}
