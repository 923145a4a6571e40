/*
 * Inflates a one-line layout and shows the string given to setDate in its single text view.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.main.R;

public class CarouselVideoLinearLayout extends LinearLayout {

    TextView nameView;

    public CarouselVideoLinearLayout(Context context) {
        super(context);
        nameView = (TextView) LayoutInflater.from(context).inflate(R.layout.carousel_video_lin, this).findViewById(R.id.tv_carousel_lin_name);
    }

    public void setDate(String date){
        nameView.setText(date);
    }
}
