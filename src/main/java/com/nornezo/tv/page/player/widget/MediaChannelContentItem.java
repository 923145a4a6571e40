/*
 * Row view that shows either a program body (through IAssertItemView) or a channel in a name
 * label, a sub-name label and a playing indicator. setBody and setChannelModel write the same two
 * labels, so the last call wins, and both show or hide the indicator from the model's playing
 * flag. Focus and activation decide the colours through onFocus and changeTextColor.
 */
package com.nornezo.tv.page.player.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.nornezo.tv.R;
import com.nornezo.tv.page.player.model.ChannelMode;
import com.nornezo.tv.page.player.model.ProgramModel;
import com.nornezo.tv.page.widget.MobileView;

public class MediaChannelContentItem extends ConstraintLayout implements IAssertItemView {
    /**
     * Program shown last; null until setBody receives a non-null body.
     */
    private ProgramModel.Body mBody;
    private TextView mNameTV;
    private TextView mSubNameTV;
    private ChannelMode mChannelModel;
    private MobileView mPlayingIconV;

    /**
     * Position in the list, kept only to be returned by getPosition.
     */
    private int mPosition;

    public MediaChannelContentItem(Context context) {
        super(context);
        init(context);
    }

    public MediaChannelContentItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaChannelContentItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_controller_channel_content_item, this, true);
        mNameTV = findViewById(R.id.controller_channel_content_name_tv);
        mSubNameTV = findViewById(R.id.controller_channel_content_sub_name_tv);
        mPlayingIconV = findViewById(R.id.controller_chanel_mobile_v);
        mPlayingIconV.setNum(3);
    }

    @Override
    public void setBody(ProgramModel.Body model) {
        // A null body is ignored, leaving the previous body and labels in place.
        if (model == null) {
            return;
        }
        mBody = model;
        mNameTV.setText(mBody.getProgramName());
        mSubNameTV.setText(mBody.getProgramTime());
        showPlayingIcon(mBody.isPlaying());
    }

    @Override
    public ProgramModel.Body getBody() {
        return mBody;
    }

    @Override
    public void setPosition(int position) {
        mPosition = position;
    }

    @Override
    public int getPosition() {
        return mPosition;
    }

    public void setChannelModel(ChannelMode model) {
        if (model == null) {
            return;
        }
        mChannelModel = model;
        String name;
        // Carousel channels show only the short name. Other channels prefix the formatted position
        // and a space, so position "12" with short name "News" gives "12 News".
        if (mChannelModel.isCarousel()) {
            name = mChannelModel.getShortName();
        } else {
            name = mChannelModel.getFormatPos() + " " + mChannelModel.getShortName();
        }
        mNameTV.setText(name);
        String currentProgramName = model.getCurrentProgramName();
        String subName;
        // An empty or null current program name falls back to the no_program string.
        if (TextUtils.isEmpty(currentProgramName)) {
            subName = getResources().getString(R.string.no_program);
        } else {
            subName = currentProgramName;
        }
        mSubNameTV.setText(subName);
        showPlayingIcon(mChannelModel.isPlaying());
    }

    public void setProgramName(String name) {
        mSubNameTV.setText(name);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden indicator takes no space in the layout.
     */
    public void showPlayingIcon(boolean visible) {
        if (visible) {
            mPlayingIconV.setVisibility(VISIBLE);
        } else {
            mPlayingIconV.setVisibility(GONE);
        }
    }

    /**
     * Marks both labels selected while focused and switches the indicator colour; the text colour
     * itself is set separately by changeTextColor.
     */
    public void onFocus(boolean focus) {
        mNameTV.setSelected(focus);
        mSubNameTV.setSelected(focus);
        setMobileViewColor(focus);
    }

    private void setMobileViewColor(boolean focus) {
        if (focus) {
            mPlayingIconV.setColor(ContextCompat.getColor(mPlayingIconV.getContext(), R.color.color_301608));
        } else {
            mPlayingIconV.setColor(ContextCompat.getColor(mPlayingIconV.getContext(), R.color.color_ffca28));
        }
    }

    /**
     * Focus takes priority (color_301608), then activation (color_ffca28), and otherwise the
     * caller's defaultColor is used; onFocus gives the indicator the same pair of colours.
     */
    public void changeTextColor(int defaultColor) {
        if (hasFocus()) {
            mNameTV.setTextColor(ContextCompat.getColor(getContext(), R.color.color_301608));
            mSubNameTV.setTextColor(ContextCompat.getColor(getContext(), R.color.color_301608));
        } else if (isActivated()) {
            mNameTV.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ffca28));
            mSubNameTV.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ffca28));
        } else {
            mNameTV.setTextColor(defaultColor);
            mSubNameTV.setTextColor(defaultColor);
        }
    }
}
