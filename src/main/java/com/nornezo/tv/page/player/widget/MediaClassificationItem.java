/*
 * Row view that shows a HomeTVChannelModel's name and a playing indicator. The owner drives the
 * colours by calling setMobileViewColor with the focus state and changeTextColor after focus or
 * activation changes.
 */
package com.nornezo.tv.page.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.nornezo.tv.R;
import com.nornezo.tv.page.home.model.HomeTVChannelModel;
import com.nornezo.tv.page.widget.MobileView;

public class MediaClassificationItem extends ConstraintLayout {

    private TextView mNameTV;
    private MobileView mPlayIconMobileV;

    public MediaClassificationItem(Context context) {
        super(context);
        init(context);
    }

    public MediaClassificationItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaClassificationItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_media_classification_item, this, true);
        mNameTV = findViewById(R.id.controller_classification_item_tv);
        mPlayIconMobileV = findViewById(R.id.controller_classification_item_mobile_v);
        mPlayIconMobileV.setNum(3);
    }

    /**
     * A null model is ignored, keeping the previous name and indicator state.
     */
    public void setHomeTVChannelModel(HomeTVChannelModel model) {
        if (model == null) {
            return;
        }
        mNameTV.setText(model.getName());
        showPlayingIcon(model.isPlaying());
    }

    public void showPlayingIcon(boolean visible) {
        if (visible) {
            mPlayIconMobileV.setVisibility(VISIBLE);
        } else {
            mPlayIconMobileV.setVisibility(GONE);
        }
    }

    /**
     * Focused rows get color_301608 for the indicator and other rows get color_ffca28, the same
     * pair changeTextColor uses for the name.
     */
    public void setMobileViewColor(boolean focus) {
        if (focus) {
            mPlayIconMobileV.setColor(ContextCompat.getColor(getContext(), R.color.color_301608));
        } else {
            mPlayIconMobileV.setColor(ContextCompat.getColor(getContext(), R.color.color_ffca28));
        }
    }

    /**
     * Focus wins over activation, and defaultColor applies only when the row has neither; only the
     * name label is recoloured.
     */
    public void changeTextColor(int defaultColor) {
        if (hasFocus()) {
            mNameTV.setTextColor(ContextCompat.getColor(getContext(), R.color.color_301608));
        } else if (isActivated()) {
            mNameTV.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ffca28));
        } else {
            mNameTV.setTextColor(defaultColor);
        }
    }
}
