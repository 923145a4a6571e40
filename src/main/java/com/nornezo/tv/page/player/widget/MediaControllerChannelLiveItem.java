/*
 * Binds one program entry of a live channel's program list to a row showing the program name, its
 * time, a status tag and a playing indicator. A caller passes a ProgramModel.Body to setBody,
 * which sets the text, chooses the tag from the body's appointment code and shows the indicator if
 * the body is playing; setPosition records the row's place in the list. Focus and activation
 * decide the text and indicator colours through onFocus and changeTextColor.
 */
package com.nornezo.tv.page.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.nornezo.tv.R;
import com.nornezo.tv.page.player.model.ProgramModel;
import com.nornezo.tv.page.widget.MobileView;

public class MediaControllerChannelLiveItem extends ConstraintLayout implements IAssertItemView {
    private TextView mNameTV;
    private TextView mSubNameTV;
    private TextView mTagTV;
    private MobileView mIconMobileV;

    private ProgramModel.Body mBody;
    private int mPosition;//用来记录当前Item在集合中的位置

    public MediaControllerChannelLiveItem(Context context) {
        super(context);
        init(context);
    }

    public MediaControllerChannelLiveItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaControllerChannelLiveItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_channel_live_item, this, true);
        mNameTV = findViewById(R.id.chanel_live_item_name_tv);
        mSubNameTV = findViewById(R.id.chanel_live_item_sub_name_tv);
        mTagTV = findViewById(R.id.chanel_live_item_tag_tv);
        mIconMobileV = findViewById(R.id.chanel_live_item_mobile_v);
        // Passes 3 to the indicator once at inflation, the same for every row and before any body
        // is bound.
        mIconMobileV.setNum(3);
    }

    public void showPlayingIcon(boolean isShow) {
        if (isShow) {
            mIconMobileV.setVisibility(VISIBLE);
        } else {
            mIconMobileV.setVisibility(GONE);
        }
    }

    public void onFocus(boolean hasFocus) {
        // The name view's selected state follows focus, and the indicator is recoloured to match.
        mNameTV.setSelected(hasFocus);
        setMobileViewColor(hasFocus);
    }

    private void setMobileViewColor(boolean isMobileColor) {
        if (isMobileColor) {
            //播放点上色为深色
            mIconMobileV.setColor(ContextCompat.getColor(getContext(), R.color.color_301608));
        } else {
            //播放点上色为高亮色
            mIconMobileV.setColor(ContextCompat.getColor(getContext(), R.color.color_ffca28));
        }
    }

    /**
     * 修改文本颜色
     *
     * @param color 默认颜色
     */
    public void changeTextColor(int color) {
        // Focus takes priority over activation, so a row that is both focused and activated gets
        // the dark colour; the given color is used only when the row is neither.
        if (this.hasFocus()) {
            // 获取焦点，设置为黑色
            mNameTV.setTextColor(ContextCompat.getColor(getContext(), R.color.color_301608));
            mSubNameTV.setTextColor(ContextCompat.getColor(getContext(), R.color.color_301608));
        } else if (this.isActivated()) {
            // 选中未获取焦点
            mNameTV.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ffca28));
            mSubNameTV.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ffca28));
        } else {
            // 直播节目单，设置默认颜色
            mNameTV.setTextColor(color);
            mSubNameTV.setTextColor(color);
        }
    }

    @Override
    public void setBody(ProgramModel.Body body) {
        // A null body is ignored, which leaves the previous body, text and tag in place.
        if (body == null) {
            return;
        }
        mBody = body;

        mNameTV.setText(mBody.getProgramName());
        mSubNameTV.setText(mBody.getProgramTime());

        // Any code outside 1 to 5 leaves the tag's visibility, text and background as the previous
        // binding set them. For example, code 2 makes the tag visible and gives it the order text
        // with the appointment shape.
        int asset = mBody.getAppointment();
        if (1 == asset) {//可回看
            mTagTV.setVisibility(VISIBLE);
            mTagTV.setText(R.string.playback);
            mTagTV.setBackgroundResource(R.drawable.channel_live_item_tag_playback_shape);
        } else if (2 == asset) {//预约提醒
            mTagTV.setVisibility(VISIBLE);
            setAppointment();
        } else if (3 == asset) {//直播中
            mTagTV.setVisibility(VISIBLE);
            mTagTV.setText(R.string.playing);
            mTagTV.setBackgroundResource(R.drawable.channel_live_item_tag_playing_shape);
        } else if (4 == asset) {//已预约
            mTagTV.setVisibility(VISIBLE);
            setAlreadyAppointment();
        } else if (5 == asset) {//无预约
            // INVISIBLE rather than GONE keeps the tag's space, so the row layout does not shift.
            mTagTV.setVisibility(INVISIBLE);
        }
        // Applied after the tag branches, so the indicator follows every bound body, including one
        // whose code matches no case.
        showPlayingIcon(mBody.isPlaying());
    }

    @Override
    public ProgramModel.Body getBody() {
        return mBody;
    }

    @Override
    public void setPosition(int position) {
        // Stored only for callers to read back through getPosition; the row itself does not use
        // it.
        mPosition = position;
    }

    @Override
    public int getPosition() {
        return mPosition;
    }

    /**
     * 预约提醒
     */
    public void setAppointment() {
        // Changes only the tag's text and background; visibility and the stored body are left as
        // they are, so the tag is seen only if it is already visible.
        mTagTV.setText(R.string.order);
        mTagTV.setBackgroundResource(R.drawable.channel_live_item_tag_appointment_shape);
    }

    /*
        * 已预约
        * */
    public void setAlreadyAppointment() {
        // Like setAppointment, this touches only the tag's text and background, not the body's
        // appointment code.
        mTagTV.setText(R.string.already_order);
        mTagTV.setBackgroundResource(R.drawable.channel_live_item_tag_already_appointment_shape);
    }
}
