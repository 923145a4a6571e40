/*
 * Shows one episode in the player footer and starts its playback when clicked. setDetailSeries
 * fills the episode number, the summary and an optional corner badge from a DetailSpecialBean.
 * handleFocus scales the episode number and shows the summary while focused. handleClick marks the
 * item highlighted and writes its stored position into the play index LiveData of the
 * activity-scoped PlayInfoViewModel, so setPosition must be called before any click.
 */
package com.nornezo.tv.page.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.nornezo.tv.R;
import com.nornezo.tv.manage.RemoteConfigManager;
import com.nornezo.tv.model.CornerMarks;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;
import com.nornezo.tv.page.player.PlayInfoViewModel;
import com.nornezo.tv.util.AnimationUtils2;

/**
 * 底部剧集节目项
 */

public class MediaFooterSeriesItem extends ConstraintLayout implements IFooterItemView {
    /**
     * Focus scale for the episode number: 1.08 draws it 8% larger while focused.
     */
    public static final float SCALE_VALUE = 1.08f;

    private TextView mEpisodeTV, mSummaryTV, mSeriesCornerTV;
    private int mPosition;
    /**
     * Remembered highlight, needed because handleFocus clears the activated state on focus and
     * must restore it from this flag when focus leaves.
     */
    private boolean mIsHighlight = false;

    public MediaFooterSeriesItem(Context context) {
        super(context);
        init(context);
    }

    public MediaFooterSeriesItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaFooterSeriesItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor runs this, so all three TextViews are looked up before any setter is used;
     * attachToRoot true makes the inflated views children of this layout.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_footer_series_item, this, true);
        mSummaryTV = findViewById(R.id.footer_series_item_summary_tv);
        mEpisodeTV = findViewById(R.id.footer_series_item_episode_tv);
        mSeriesCornerTV  = findViewById(R.id.footer_series_item_corner_tv);
    }

    public void setDetailSeries(DetailSpecialBean detailSpecialBean) {
        if (detailSpecialBean != null) {
            mSummaryTV.setText(detailSpecialBean.getSummary());
            mEpisodeTV.setText(String.valueOf(detailSpecialBean.getEpisode()));
            // The badge is shown only when the bean has a non-empty cmark that the remote config
            // resolves; any other case hides it, and a null bean leaves all views as they were.
            if(!TextUtils.isEmpty(detailSpecialBean.getCmark()) && (RemoteConfigManager.getInstance().getCornerMark((detailSpecialBean.getCmark()))) != null){
                CornerMarks cornerMarks = RemoteConfigManager.getInstance().getCornerMark((detailSpecialBean.getCmark()));
                if(cornerMarks != null){
                    if(!TextUtils.isEmpty(cornerMarks.fontBgColor)){
                        // mutate() gives this view its own drawable state, so recolouring does not
                        // spread to other views sharing the same background; the cast requires a
                        // GradientDrawable background, and Color.parseColor throws on an
                        // unparseable string.
                        GradientDrawable drawable = (GradientDrawable)mSeriesCornerTV.getBackground().mutate();
                        drawable.setColor(Color.parseColor(cornerMarks.fontBgColor));
                    }
                    // An empty font name or colour keeps whatever text or colour the badge already
                    // had.
                    if(!TextUtils.isEmpty(cornerMarks.fontName)){
                        mSeriesCornerTV.setText(cornerMarks.fontName);
                    }
                    if(!TextUtils.isEmpty(cornerMarks.fontColor)){
                        mSeriesCornerTV.setTextColor(Color.parseColor(cornerMarks.fontColor));
                    }
                    mSeriesCornerTV.setVisibility(VISIBLE);
                }
            }else{
                mSeriesCornerTV.setVisibility(GONE);
            }
        }
    }

    @Override
    public void setHighlight(boolean isHighlight) {
        mIsHighlight = isHighlight;
        setActivated(mIsHighlight);
    }

    @Override
    public void setPosition(int position) {
        mPosition = position;
    }

    @Override
    public int getPosition() {
        return mPosition;
    }

    @Override
    public boolean isInterceptFocusSearch(int direction) {
        return false;
    }

    @Override
    public boolean handleFocus(boolean hasFocus) {
        // Only the episode number is scaled, not the whole item.
        AnimationUtils2.animateScale(mEpisodeTV, hasFocus, SCALE_VALUE);
        if (hasFocus) {
            // While focused the activated look is cleared, so focus and highlight never show
            // together.
            setActivated(false);
            // The summary is revealed only if it has text; selecting it lets a marquee-ellipsized
            // TextView scroll.
            if (!TextUtils.isEmpty(mSummaryTV.getText())) {
                mSummaryTV.setVisibility(VISIBLE);
                mSummaryTV.setSelected(true);
            }
        } else {
            // On focus loss the activated state comes back from the saved highlight, e.g. the item
            // that was clicked stays activated.
            setActivated(mIsHighlight);
            mSummaryTV.setVisibility(INVISIBLE);
            mSummaryTV.setSelected(false);
        }
        return true;
    }

    @Override
    public boolean handleClick() {
        setHighlight(true);
        // The context must be a FragmentActivity or the cast throws; the ViewModel is scoped to
        // that activity, so every footer item and observer share one instance.
        PlayInfoViewModel infoViewModel = ViewModelProviders.of((FragmentActivity) getContext()).get(PlayInfoViewModel.class);
        MutableLiveData<Integer> playLiveData = infoViewModel.getPlayIndex();
        if (playLiveData != null) {
            // setValue must run on the main thread and notifies observers with this item's
            // position.
            playLiveData.setValue(mPosition);
        }
        return false;
    }
}
