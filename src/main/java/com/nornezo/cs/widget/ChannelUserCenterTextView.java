/*
 * Greeting block for the user center with three display states: a default VIP prompt, a greeting
 * with the user's name, or the greeting plus a VIP expiry time. showDefault and showName use the
 * single defaultOrNameView and hide the name and time pair, while showNameAndTime does the
 * reverse, so whichever was called last decides what is visible.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.main.R;

public class ChannelUserCenterTextView extends LinearLayout {

    private TextView defaultOrNameView;
    private TextView nameView;
    private TextView timeView;
    private Context context;

    public ChannelUserCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ChannelUserCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChannelUserCenterTextView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.channel_user_center_textview,this);
        defaultOrNameView = (TextView) findViewById(R.id.tvDefaultOrName);
        nameView = (TextView) findViewById(R.id.tvName);
        timeView = (TextView) findViewById(R.id.tvTime);
    }

    public void showDefault() {
        hideNameAndTime();
        defaultOrNameView.setText(getResources().getString(R.string.VIP_see_free));
        defaultOrNameView.setVisibility(VISIBLE);
    }

    public void showName(String name) {
        hideNameAndTime();
        // The name is placed before ",您好！" by plain concatenation, so a null name prints as
        // "null".
        defaultOrNameView.setText(name + ",您好！");
        defaultOrNameView.setVisibility(VISIBLE);
    }

    public void showNameAndTime(String name, String time) {

        defaultOrNameView.setVisibility(GONE);
        nameView.setText(name + ",您好！");
        // The time string is shown unchanged after the "VIP到期时间:" label.
        timeView.setText("VIP到期时间:" + time);
        nameView.setVisibility(VISIBLE);
        timeView.setVisibility(VISIBLE);
    }

    private void hideNameAndTime() {

        nameView.setVisibility(GONE);
        timeView.setVisibility(GONE);
    }
}
