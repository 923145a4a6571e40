/*
 * A focusable, clickable text item of the player footer that holds a speed, a tag or neither, and
 * acts on a click according to what it holds or its view id. setSpeedModel and setTas choose what
 * the item holds and set its text. handleClick checks for a speed first, then a tag, then the
 * collect, skip and no-skip ids, and writes the choice into the activity's PlayInfoViewModel,
 * where other observers of that model pick it up. The highlight is kept in mIsHighlight and drawn
 * through the activated state.
 */
package com.nornezo.tv.page.player.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.nornezo.tv.R;
import com.nornezo.tv.page.detail.model.TagBean;
import com.nornezo.tv.page.player.PlayInfoViewModel;
import com.nornezo.tv.page.player.model.SpeedModel;

/**
 * 底部文字项: a speed, a definition, or one of the "other" row's items (collect, skip, no skip, told
 * apart by their ids in layout_footer_other). A click hands the choice to the activity's
 * PlayInfoViewModel.
 */
public class MediaFooterItemView extends AppCompatTextView implements IFooterItemView {

    /**
     * Stored by setPosition and returned by getPosition; nothing else in this class reads it.
     */
    private int mPosition;
    /**
     * Kept apart from the activated state so that handleFocus can bring the highlight back once
     * focus leaves.
     */
    private boolean mIsHighlight = false;
    private boolean mIsInterceptFocusSearch = false;
    private SpeedModel mSpeedModel;
    private TagBean.DataBean.TagsBean mTagsBean;
    /**
     * Null until setRelativeItemViews is called; while it is null, choosing skip or no skip clears
     * no other item.
     */
    private MediaFooterItemView[] mRelativeItemViews;

    public MediaFooterItemView(Context context) {
        super(context);
        init();
    }

    public MediaFooterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MediaFooterItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFocusable(true);
        setClickable(true);
    }

    public void setItemText(String text) {
        setText(text);
    }

    public void setSpeedModel(SpeedModel speedModel) {
        mSpeedModel = speedModel;
        if (speedModel != null) {
            setText(speedModel.getSpeedName());
        }
    }

    /**
     * A null bean clears the stored tag but leaves the old text on screen, as a null model does in
     * setSpeedModel.
     */
    public void setTas(TagBean.DataBean.TagsBean tagsBean) {
        mTagsBean = tagsBean;
        if (tagsBean != null) {
            setText(tagsBean.getTag());
        }
    }

    /**
     * Items of which only one is chosen at a time (skip and no skip): choosing this one clears them.
     */
    public void setRelativeItemViews(MediaFooterItemView... itemViews) {
        mRelativeItemViews = itemViews;
    }

    public void setIsInterceptFocusSearch(boolean intercept) {
        mIsInterceptFocusSearch = intercept;
    }

    @Override
    public void setPosition(int pos) {
        mPosition = pos;
    }

    @Override
    public int getPosition() {
        return mPosition;
    }

    @Override
    public boolean isInterceptFocusSearch(int direction) {
        // The direction is not read, so the flag from setIsInterceptFocusSearch applies in every
        // direction.
        return mIsInterceptFocusSearch;
    }

    @Override
    public void setHighlight(boolean highlight) {
        mIsHighlight = highlight;
        // While the item has focus, the activated state can differ from mIsHighlight.
        setActivated(highlight);
    }

    @Override
    public boolean handleFocus(boolean focus) {
        // Focus replaces the highlight look; losing it brings the highlight back.
        setActivated(!focus && mIsHighlight);
        return false;
    }

    @Override
    public boolean handleClick() {
        // getContext() must be a FragmentActivity, or the cast throws ClassCastException; the
        // model is scoped to the activity, so all footer items share one instance.
        PlayInfoViewModel infoViewModel = ViewModelProviders.of((FragmentActivity) getContext()).get(PlayInfoViewModel.class);
        // The order of the checks matters: an item that holds a speed or a tag never reaches the
        // id checks.
        if (mSpeedModel != null) {
            setHighlight(true);
            infoViewModel.getPlaySpeed().setValue(mSpeedModel.getSpeedValue());
        } else if (mTagsBean != null) {
            setHighlight(true);
            infoViewModel.getRateTag().setValue(mTagsBean.getTag());
        } else if (getId() == R.id.footer_other_collect_item) {
            Boolean favorite = infoViewModel.getIsFavorate().getValue();
            // A null value counts as not favorite, so the first click sets true and each later
            // click flips the value.
            infoViewModel.getIsFavorate().setValue(favorite == null || !favorite);
        } else if (getId() == R.id.footer_other_skip_item || getId() == R.id.footer_other_no_skip_item) {
            setHighlight(true);
            if (mRelativeItemViews != null) {
                for (MediaFooterItemView itemView : mRelativeItemViews) {
                    itemView.setHighlight(false);
                }
            }
            // true for the skip item and false for the no-skip item.
            infoViewModel.getIsSkipHead().setValue(getId() == R.id.footer_other_skip_item);
        }
        return false;
    }
}
